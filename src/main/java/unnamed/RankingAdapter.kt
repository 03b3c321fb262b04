/*
 * Binds each PerformanceTop row: the name, the people count with a 人 suffix, and a circular avatar
 * loaded by Picasso. Which picture loads depends on whether people is positive.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.widget.ImageView
import android.widget.TextView

import cn.pelvolor.takewithone.data.PerformanceTop

import com.squareup.picasso.Picasso

class RankingAdapter(
    layoutIds: Array<Int>,
    var items: List<PerformanceTop>
) : BaseListAdapter<PerformanceTop>(layoutIds, items, null) {

    override fun bindView(
        holder: BaseViewHolder,
        item: PerformanceTop,
        position: Int,
        viewType: Int
    ) {

        val people = holder.getView(R.id.num_peo) as TextView

        val circleImageView = holder.getView(R.id.headImage) as ImageView
        val tvName = holder.getView(R.id.name_text) as TextView
        tvName.text = item.name
        people.text = "${item.people}人"

        // A positive count loads showGotPic, and zero or negative loads showPic. Both branches
        // load into the same view, so a recycled row is always overwritten.
        if (item.people > 0) {
            Picasso.get()
                .load(item.showGotPic)
                .transform(CircleTransform())
                .into(circleImageView)
        } else {
            Picasso.get()
                .load(item.showPic)
                .transform(CircleTransform())
                .into(circleImageView)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
