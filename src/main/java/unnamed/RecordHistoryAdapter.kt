/*
 * Shows history records in a single view type, putting each record's create_dt text into the
 * tv_drill_date view.
 */
package unnamed

import android.widget.TextView
import cn.pelvolor.takewithone.data.RecordHisList

class RecordHistoryAdapter(array: Array<Int>, val records: List<RecordHisList>) : BaseListAdapter<RecordHisList>(array,records, null) {


    override fun getItemViewType(position: Int): Int {
        return 0
    }


    override fun bindItem(holder: ViewHolder, item: RecordHisList, position: Int, viewType: Int) {
        val tvDate = holder.getView<TextView>(R.id.tv_drill_date)
        tvDate.setText(item.create_dt)
    }

}
