package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.MyDevice

class DeviceAdapter(
    integers: Array<Int>,
    list: List<MyDevice>
) : BaseListAdapter<MyDevice>(integers, list, null) {

    var actionListener: ((MyDevice, Int) -> Unit)? = null
    var clickListener: ((MyDevice) -> Unit)? = null
    val devices: List<MyDevice> = list

    override fun bindView(holder: ViewHolder, e: MyDevice, position: Int, type: Int) {
        // getItemViewType always returns 0, so every row binds through this branch.
        when (type) {
            0 -> {
                (holder.getView(R.id.machine_code) as TextView).text = e.in_venue_no
                (holder.getView(R.id.tv_sn) as TextView).text = e.sn
                (holder.getView(R.id.iv_binding) as ImageView).setOnClickListener {
                    // The position passed on is the row's current index in the list. Nothing
                    // happens if no listener is set.
                    val current = devices.indexOfFirst { it === e }
                    actionListener?.invoke(e, if (current >= 0) current else position)
                }
                (holder.getView(R.id.ll_sn) as ImageView).setOnClickListener {
                    clickListener?.invoke(e)
                }
            }

        }
    }

    override fun getItemViewType(position: Int): Int = 0

    /** The names MyDeviceActivity uses: delete icon, row edit icon, and a removed row. */
    fun setOnDeleteClick(listener: (MyDevice, Int) -> Unit) { actionListener = listener }
    fun setOnItemClickListener(listener: (MyDevice) -> Unit) { clickListener = listener }
    fun notifyRemoved(position: Int) = notifyItemRemoved(position)
}
