/*
 * Shows body-value history rows with one layout. Each row shows a record's time and its value
 * formatted through NumberFormatter.
 */
package unnamed

import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.BodyRecordData

/**
 *    desc   : 身体数值历史记录
 */
class BodyRecordAdapter(

    layoutIds: Array<Int>,
    /** 数据集合 */
    private val records: MutableList<BodyRecordData>,

    ) : BaseListAdapter<BodyRecordData>(layoutIds, records, null) {

    override fun getItemViewType(position: Int): Int = 0

    /**
     * The time text keeps only what comes before the first space. A time with no space is shown
     * whole.
     */
    override fun bindView(holder: ViewHolder, data: BodyRecordData, position: Int, itemType: Int) {
        // 设置测量时间
        holder.getView<TextView>(R.id.tv_record_time).text = data.time.split(" ").get(0)
        // 设置测量数值
        holder.getView<TextView>(R.id.tv_record_num).text = NumberFormatter.format(data.value).toString()
    }
}
