/*
 * Binds one heart device row: it shows the device's sn and venue number, styles the action button
 * as a bind or a recall action by whether a student is attached, and picks the radio icon from
 * isSelect. Taps are forwarded to the two nullable callbacks that the owner assigns, and while a
 * callback is unset its taps do nothing. Every row reports the same view type.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.StudentBean

class HeartDeviceItemBinder(
        layout: Array<Int>,
        val items: MutableList<HeartDeviceBean>
) : BaseListAdapter<HeartDeviceBean>(layout, items, null) {
    var onDeviceClick: ((position: Int, item: HeartDeviceBean) -> Unit)? = null
    /**
     * Gets the button's label as its first argument, so the handler can tell a bind tap from a
     * recall tap by that text.
     */
    var onButtonClick: ((buttonString: String,position: Int, item: HeartDeviceBean) -> Unit)? = null

    /**
     * The button is first reset to the unbound look and only then restyled when a user exists, so
     * the result depends on this item alone and not on what the holder's views showed before.
     */
    override fun bindView(holder: ViewHolder, item: HeartDeviceBean, position: Int, viewType: Int) {
        (holder.findCachedViewById(R.id.tv_heart_device_number) as TextView).text = item.sn.toString()
        (holder.findCachedViewById(R.id.tv_heart_device_venue_no) as TextView).text = item.in_venue_no
        (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).text = "绑定"
        (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bind, 0, 0, 0)
        (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setBackgroundResource(R.drawable.textview_bg_line_lightsky)
        (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setTextColor(Color.parseColor("#FF3974E3"))
        // Copied into a local so that the smart cast to non-null holds inside the block below.
        val mUser: StudentBean? = item.mUser
        if (mUser != null) {
            (holder.findCachedViewById(R.id.tv_heart_device_boss) as TextView).text = mUser.name.toString()

            (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).text = "收回"
            (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete1, 0, 0, 0)
            (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setBackgroundResource(R.drawable.textview_bg_line_redlittle)
            (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setTextColor(Color.parseColor("#FFE33967"))
        }
        (holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(view: View?) {
                // The label is read when the tap happens, not when the row is bound, so the
                // handler gets whatever text the button shows at that moment.
                onButtonClick?.let { it((holder.findCachedViewById(R.id.tv_heart_device_button) as TextView).text.toString(), position, item) }
            }
        })
        (holder.findCachedViewById(R.id.iv_device) as ImageView).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(view: View?) {
                // Unbound devices ignore image taps; only bound ones reach onDeviceClick.
                if(item.mUser == null) {
                    return
                }
                onDeviceClick?.let { it(position, item) }
            }
        })
        // The owner text is set here only for unbound items, because bound items already got the
        // user's name above; both branches choose the radio icon from isSelect in the same way.
        if(item.mUser == null) {
            (holder.findCachedViewById(R.id.tv_heart_device_boss) as TextView).text = "未绑定"
            if(item.isSelect) {
                (holder.findCachedViewById(R.id.iv_device) as ImageView).setImageResource(R.drawable.radio_select)
            } else {
                (holder.findCachedViewById(R.id.iv_device) as ImageView).setImageResource(R.drawable.radio_unselect)
            }
        } else {
            if(item.isSelect) {
                (holder.findCachedViewById(R.id.iv_device) as ImageView).setImageResource(R.drawable.radio_select)
            } else {
                (holder.findCachedViewById(R.id.iv_device) as ImageView).setImageResource(R.drawable.radio_unselect)
            }
        }
    }

    /**
     * Always 0, so all rows share one layout entry.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
