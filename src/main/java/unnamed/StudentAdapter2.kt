/*
 * Binds each StudentBean to a single-type row: round avatar, name, phone, age, height, weight, sex
 * icon and an optional last-track label. The avatar loads from the student's icon URL, or from a
 * local image when the URL is null or empty; sex 1 selects the man images and any other value the
 * woman ones. A tap on the message icon passes the student and position to the inherited
 * onItemClick.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import com.squareup.picasso.Picasso

class StudentAdapter2( integers: Array<Int?>, students: List<StudentBean>):BaseListAdapter<StudentBean>(integers,students,null) {
    private val students: List<StudentBean> = students

    /**
     * Every row uses view type 0, so all rows share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bind(holder: ViewHolder, t: StudentBean, position: Int, viewType: Int) {
        if(t.icon_url==null || t.icon_url.isEmpty()){
            if(t.sex==1){
                Picasso.get().load(R.mipmap.ic_student_man_128px_c).transform(CircleTransform()).into(holder.getView(R.id.iv_student_head) as ImageView)
            }else{
                Picasso.get().load(R.mipmap.ic_student_woman_128px_c).transform(CircleTransform()).into(holder.getView(R.id.iv_student_head) as ImageView)
            }

        }else{
            if(t.sex==1){
                Picasso.get().load(t.icon_url).Wwwwwwwwwwwwwwwwwwwwwwwwwwww(R.mipmap.ic_student_man_128px_c).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(R.mipmap.ic_student_man_128px_c).transform(CircleTransform()).into(holder.getView(R.id.iv_student_head) as ImageView)
            }else{
                Picasso.get().load(t.icon_url).Wwwwwwwwwwwwwwwwwwwwwwwwwwww(R.mipmap.ic_student_woman_128px_c).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(R.mipmap.ic_student_woman_128px_c).transform(CircleTransform()).into(holder.getView(R.id.iv_student_head) as ImageView)
            }
        }

        (holder.getView(R.id.tv_student_name) as TextView).text=t.name
        (holder.getView(R.id.tv_student_phone_no) as TextView).text=t.phone_no
        (holder.getView(R.id.tv_age) as TextView).text=DateFormatter.getAgeInYears(t.birthday).toString()+"岁"
        (holder.getView(R.id.tv_height) as TextView).text=t.property.height.toString()+"cm"
        (holder.getView(R.id.tv_weight) as TextView).text=t.property.weight.toString()+"kg"
        (holder.getView(R.id.tv_last_track_time) as TextView).visibility=View.GONE
        // The label shows only when the session date is non-blank and either no user is logged in
        // or the student's user_id differs from the current user's; otherwise it stays GONE as set
        // above, which also clears it on a recycled row.
        if(t.session_create_dt!=null) {
            if (t.session_create_dt.trim()!="") {
                val userSessionUserId = t.property.user_id
                val userSessionCreateDt = APP.instance.user
                if (userSessionCreateDt == null || userSessionUserId != userSessionCreateDt.user_id) {
                    (holder.getView(R.id.tv_last_track_time) as TextView).visibility = View.VISIBLE
                }
            }
        }
        if(t.sex==1){
            (holder.getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.ic_man)
        }else{
            (holder.getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.ic_woman)
        }
        (holder.getView(R.id.iv_msg) as ImageView).setOnClickListener {
            // When onItemClick is null, a tap does nothing.
            onItemClick?.invoke(t,position)
        }
    }


}
