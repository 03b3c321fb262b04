/*
 * Binds each HeartDeviceBean to a list row: its sn as the title, its user's name, and a radio
 * image whose drawable follows isSelect. Taps on the radio reach onItemClickListener with the
 * bound position and item, but only for devices that have a user.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView

import cn.pelvolor.takewithone.data.HeartDeviceBean

class HeartDeviceAdapter(
    vararg: Array<Int>,
    val deviceList: List<HeartDeviceBean>
) : BaseListAdapter<HeartDeviceBean>(vararg,deviceList,null) {

    var onItemClickListener : ((position: Int, item: HeartDeviceBean) -> Unit) ?= null

    override fun convert(
        holder: BaseViewHolder,
        item: HeartDeviceBean,
        position: Int,
        viewType: Int
    ) {

        (holder.getView(R.id.tv_title) as TextView)
            .text = item.sn.toString()
        // The name is cleared when no user exists, so a reused row never keeps the previous device's
        // name.
        (holder.getView(R.id.name_text) as TextView)
            .text = item.mUser?.let { it.name.toString() } ?: ""
        (holder.getView(R.id.iv_radio) as ImageView)
            .setOnClickListener {
                // Devices without a user ignore the tap, so the listener is only given items whose
                // mUser is set.
                if(item.mUser == null){
                    return@setOnClickListener
                }
                onItemClickListener?.invoke(position,item)
            }

        // Both branches set the drawable, so a recycled row never keeps the previous item's
        // selection image.
        if (item.isSelect) {
            (holder.getView(R.id.iv_radio) as ImageView).setImageResource(R.drawable.ic_bp2_head_energy_active)
        } else {
            (holder.getView(R.id.iv_radio) as ImageView).setImageResource(R.drawable.ic_bp2_head_energy_disable)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
