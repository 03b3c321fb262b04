/*
 * Binds each history record to a date text and a time text by splitting create_dt at spaces.
 */
package cn.pelvolor.takewithone.ui.physicaltest.adapter

import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.RecordHisList
import unnamed.BaseListAdapter
import unnamed.BaseViewHolder

/**
 * The rows of PhysicalHistoryActivity: one past physical test each, with its assessment date (the
 * date part of create_dt) and time; tapping a row hands its record to the listener.
 */
class PhysicalHisAdapter(layouts: Array<Int>, records: List<RecordHisList>) :
    BaseListAdapter<RecordHisList>(layouts, records, null) {

    /**
     * There is a single row layout, so every position uses view type 0.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun bindView(holder: BaseViewHolder, item: RecordHisList, position: Int, viewType: Int) {
        // A value "X Y" shows X after 评估时间： and Y as the hour; a value without a space fills only
        // the date, and a null create_dt gives an empty date.
        val parts = item.create_dt.orEmpty().split(" ")
        holder.getView<TextView>(R.id.tvTime).text = "评估时间：" + parts[0]
        holder.getView<TextView>(R.id.tvHour).text = parts.getOrElse(1) { "" }
    }

    /**
     * Stores the lambda in the base adapter's onItemClick; it is called with the record and an
     * Int.
     */
    fun setOnItemClickListener(listener: (RecordHisList, Int) -> Unit) {
        onItemClick = listener
    }
}
