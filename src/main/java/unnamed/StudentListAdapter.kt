/*
 * Binds StudentBean rows in a list: each row shows name and score, hides its rank text, and loads
 * a circle-cropped photo with Picasso. When icon_url is null or empty, a bundled boy or girl image
 * is picked by sex; otherwise the URL is loaded, with that same image as placeholder and error
 * fallback.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import com.squareup.picasso.Picasso

class StudentListAdapter(
    integers: Array<Int>, var students: List<StudentBean>
) : BaseListAdapter<StudentBean>(integers, students, null) {
    override fun bindView(helper: ViewHolder, item: StudentBean, position: Int, viewType: Int) {
        val tvRank = helper.getView(R.id.tv_rank) as TextView
        val ivPhoto = helper.getView(R.id.iv_photo) as ImageView
        val tvName = helper.getView(R.id.tv_name) as TextView
        val tvScore = helper.getView(R.id.tv_score) as TextView

        tvName.text = item.name
        // Rank is one-based from the row position, so position 0 shows "1", though this view is
        // hidden just below.
        tvRank.text = (position + 1).toString()
        tvScore.text = item.score.toString()
        tvRank.visibility = View.GONE
        if (item.icon_url == null || item.icon_url!!.isEmpty()) {
            // Only sex 1 picks the boy image; any other value, including 0, gets the girl image.
            if (item.sex == 1) {


                Picasso.get().load(R.mipmap.student_icon_boy01)
                    .transform(CircleTransform())
                    .into(ivPhoto)
            } else {
                Picasso.get().load(R.mipmap.student_icon_girl01)
                    .transform(CircleTransform())
                    .into(ivPhoto)
            }
        } else {
            if (item.sex == 1) {
                Picasso.get().load(item.icon_url)
                    .placeholder(R.mipmap.student_icon_boy01)
                    .error(R.mipmap.student_icon_boy01)
                    .transform(CircleTransform())
                    .into(ivPhoto)
            } else {
                Picasso.get().load(item.icon_url)
                    .placeholder(R.mipmap.student_icon_girl01)
                    .error(R.mipmap.student_icon_girl01)
                    .transform(CircleTransform())
                    .into(ivPhoto)
            }
        }
    }

    /**
     * Returns 0 for every position, so all rows share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

}
