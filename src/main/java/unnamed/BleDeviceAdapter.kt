/*
 * Binds Bluetooth device entries into rows with one view type. Each row shows the device name, a
 * signal icon chosen from rsi, a status text chosen from status, and the row's own index.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.BleDeviceBean

/**
 * 获取到设备的数据源的适配
 **/
class BleDeviceAdapter(integers: Array<@JvmSuppressWildcards Int>, private val devices: List<BleDeviceBean>) : BaseListAdapter<BleDeviceBean>(integers, devices,null) {
    override fun getItemViewType(position: Int): Int = 0
    /**
     * Stores the callback in the inherited onItemClick field, so it replaces any listener set
     * earlier.
     */
    fun setOnItemClickListener(listener: (BleDeviceBean, Int) -> Unit) { onItemClick = listener }
    override fun bindView(holder: ViewHolder, bean: BleDeviceBean, position: Int, viewType: Int) {//bean为当前的一项，position为当前的位置
        (holder.getView(R.id.name) as TextView).text=bean.name
        // Only rsi values 1, 2 and 3 get their own icons; any other value, such as 0 or 7, shows
        // the four-signal icon.
        if(bean.rsi==1){
            (holder.getView(R.id.signal) as ImageView).setImageResource(R.mipmap.ic_first_signal)
        }else if(bean.rsi==2){
            (holder.getView(R.id.signal) as ImageView).setImageResource(R.mipmap.ic_two_signal)
        }else if(bean.rsi==3){
            (holder.getView(R.id.signal) as ImageView).setImageResource(R.mipmap.ic_three_signal)
        }else{
            (holder.getView(R.id.signal) as ImageView).setImageResource(R.mipmap.ic_four_signal)
        }
        // A status of 1 shows connecting and 2 shows connected; any other value sets empty text.
        if(bean.status==1){
            (holder.getView(R.id.states) as TextView).text="连接中...."
        }else if(bean.status==2){
            (holder.getView(R.id.states) as TextView).text="已连接"
        }else{
            (holder.getView(R.id.states) as TextView).text=""
        }
        (holder.getView(R.id.id) as TextView).text=position.toString()
    }

}
