/*
 * Binds course rows in a list: each row shows the course name, a circular coach avatar and a
 * status label that depends on the session. The adapter hands its items to BaseListAdapter with a
 * null third argument and reports a single view type for every row.
 */
package unnamed

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.CoursesData
import com.squareup.picasso.Picasso

class CoursesListAdapter(entities: Array<Int?>, private val items: List<CoursesData>) : BaseListAdapter<CoursesData>(entities, items, null) {

    override fun bind(holder: ViewHolder, data: CoursesData, position: Int, viewType: Int) {
        holder.itemView.findViewById<TextView>(R.id.tx).text = data.name.toString()
        // An empty or null coach_icon falls back to the local kv2 drawable. Any other value is
        // loaded as a URL. Both cases go through CircleTransform into img_header.
        if (data.coach_icon == "" || data.coach_icon == null) {
            val picasso = Picasso.get().load(R.drawable.kv2)
            picasso.transform(CircleTransform())
            picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
        } else {
            val picasso = Picasso.get().load(data.coach_icon)
            picasso.transform(CircleTransform())
            picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
        }
        val tv_state = holder.itemView.findViewById<TextView>(R.id.tv_stats)
        // A session_id of exactly 0 gets the first label and colour. Any other value, negatives
        // included, gets the second pair.
        if (data.session_id == 0) {
            tv_state.text = "待开课"
            tv_state.setTextColor(Color.parseColor("#FFFFD65F"))
        }
        else {
            tv_state.text = "开课中"
            tv_state.setTextColor(Color.parseColor("#FF5FFFA2"))
        }
    }

    /**
     * Always 0, whatever the position, so all rows share one view type.
     */
    override fun getItemViewType(element: Int): Int {
        return 0
    }
}
