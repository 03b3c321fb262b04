/*
 * Fills one student row with a circular avatar, the name, an age worked out from birthday, weight
 * in KG, height in CM and a sex icon. Each bind first sets visibility to defaults, with group
 * shown and ic_bottom, groups and lastSignTime hidden, and then adjusts it against
 * APP.appInstance.user. The current user's own row swaps group for ic_bottom and groups. Other
 * rows, or every row when there is no user, show the last class time when session_create_dt is not
 * blank.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import com.squareup.picasso.Picasso

class StudentAdapter(layouts: Array<Int>, val students: List<StudentBean>) : BaseListAdapter<StudentBean>(layouts,students,null){
    override fun getItemViewType(position: Int): Int {
        return 0;
    }

    override fun bindView(holder: ViewHolder, bean: StudentBean, position: Int, itemViewType: Int) {
        // Without an icon_url the bundled picture is loaded straight away: sex 1 gets the female
        // one and any other value gets the male one.
        if (bean.icon_url == null || bean.icon_url.isEmpty()) {
            if (bean.sex == 1) {
                Picasso.get().load(R.drawable.member_female).transform(CircleTransform()).into(holder.itemView.findViewById<ImageView>(R.id.head))
            } else {
                Picasso.get().load(R.drawable.member_male).transform(CircleTransform()).into(holder.itemView.findViewById<ImageView>(R.id.head))
            }
        } else {
            //判断男女
            if (bean.sex == 1) {
                // With a URL, the same sex-based picture stands in while loading and replaces the
                // image if loading fails.
                Picasso.get()
                        .load(bean.icon_url)
                        .placeholder(R.drawable.member_female)
                        .error(R.drawable.member_female)
                        .transform(CircleTransform())
                        .into(holder.itemView.findViewById<ImageView>(R.id.head))
            } else {
                Picasso.get()
                        .load(bean.icon_url)
                        .placeholder(R.drawable.member_male)
                        .error(R.drawable.member_male)
                        .transform(CircleTransform())
                        .into(holder.itemView.findViewById<ImageView>(R.id.head))
            }
        }
        holder.itemView.findViewById<TextView>(R.id.name).text = bean.name
        // The age comes from AgeCalculator on the birthday and is followed by the 岁 suffix.
        holder.itemView.findViewById<TextView>(R.id.age).text = AgeCalculator.calculateAge(bean.birthday!!).toString() + "岁"
        holder.itemView.findViewById<TextView>(R.id.weight).text = bean.property.weight.toString() + "KG"
        holder.itemView.findViewById<TextView>(R.id.height).text = bean.property.height.toString() + "CM"
        val user_id = bean.property.user_id
        val appInstance = APP.appInstance.user
        // These defaults are set on each bind so that no earlier state of these views carries into
        // this row.
        holder.itemView.findViewById<ImageView>(R.id.ic_bottom).visibility=View.GONE
        holder.itemView.findViewById<View>(R.id.groups).visibility=View.GONE
        holder.itemView.findViewById<View>(R.id.group).visibility=View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.lastSignTime).visibility=View.GONE
        if (appInstance != null) {
            if (user_id == appInstance.user_id) {
                holder.itemView.findViewById<ImageView>(R.id.ic_bottom).visibility=View.VISIBLE
                holder.itemView.findViewById<View>(R.id.groups).visibility=View.VISIBLE
                holder.itemView.findViewById<View>(R.id.group).visibility=View.GONE
            }
        }
        // A blank session date, including one of only spaces, leaves lastSignTime hidden.
        if (bean.session_create_dt != null && bean.session_create_dt!!.trim().toString() != "") {
            val currentUser = APP.appInstance.user
            if (currentUser == null || bean.property.user_id != currentUser.user_id) {
                // Keeps characters 0 to 10 of session_create_dt after the label.
                holder.itemView.findViewById<TextView>(R.id.lastSignTime).text="最近上课时间:"+bean.session_create_dt!!.subSequence(0, 11)
                holder.itemView.findViewById<TextView>(R.id.lastSignTime).visibility=View.VISIBLE
            }
        }
        // Sex 1 shows the female sign, and every other value, including 0, shows the male sign.
        if (bean.sex == 1) {
            holder.itemView.findViewById<ImageView>(R.id.sex).setImageResource(R.drawable.female_sign)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.sex).setImageResource(R.drawable.male_sign)
        }
    }

}
