/*
 * Selection list of members for a private class; the screen decides what a tap does through
 * setToggle.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean

/**
 * The members that a private group class (定向课) may take: avatar, name and a check mark that
 * shows isSelect. A tap on a row hands the member and its position to the toggle.
 */
class PrivateDeviceAdapter(layouts: Array<Int>, students: List<StudentBean>) :
    BaseListAdapter<StudentBean>(layouts, students, null) {

    fun setToggle(toggle: (StudentBean, Int) -> Unit) {
        // Replaces the click handler; the constructor passes null, so this is where taps get their
        // action.
        onItemClick = toggle
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun bindView(holder: ViewHolder, item: StudentBean, position: Int, viewType: Int) {
        holder.getView<TextView>(R.id.tvName).text = item.name
        holder.getView<ImageView>(R.id.ivHeader).loadMemberAvatar(item.icon_url, item.sex)
        // The mark reflects isSelect only at bind time, so after a member is toggled its row has
        // to be rebound to show the change.
        holder.getView<ImageView>(R.id.ivSelect)
            .setImageResource(if (item.isSelect) R.drawable.radio_select else R.drawable.radio_unselect)
    }
}
