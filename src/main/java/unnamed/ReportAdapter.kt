/*
 * Two list adapters for comparison reports. ReportAdapter shows measures with selection marks, and
 * CompareRecordAdapter lists saved reports. Both bind only text and visibility, with one view type
 * each.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.CompareRecord
import cn.pelvolor.takewithone.data.WeiDuDataInfo

/**
 * The rows of a comparison report: a measure with its start and end values. Where the row layout
 * has a mark (ivSelect) it shows whether the measure is chosen; a tap on a row goes to the listener
 * given with setOnItemSelected.
 */
class ReportAdapter(layoutIds: Array<Int>, items: List<WeiDuDataInfo>, onClick: ((WeiDuDataInfo, Int) -> Unit)?) :
    BaseListAdapter<WeiDuDataInfo>(layoutIds, items, onClick) {

    /**
     * Replaces any click handler given to the constructor; a later call replaces it again.
     */
    fun setOnItemSelected(listener: (WeiDuDataInfo, Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemViewType(position: Int) = 0

    override fun bindView(holder: BaseViewHolder, item: WeiDuDataInfo, position: Int, viewType: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvLeft).text = item.leftValue
        holder.getView<TextView>(R.id.tvRight).text = item.rightValue
        // findViewById returns null when the layout lacks ivSelect, so the mark is simply skipped.
        // INVISIBLE keeps the mark's space, so columns line up in both states.
        holder.itemView.findViewById<ImageView>(R.id.ivSelect)?.visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
    }
}

/** The past comparison reports: title and when it was made; a tap opens one. */
class CompareRecordAdapter(layoutIds: Array<Int>, items: List<CompareRecord>, onClick: (CompareRecord, Int) -> Unit) :
    BaseListAdapter<CompareRecord>(layoutIds, items, onClick) {

    override fun getItemViewType(position: Int) = 0

    override fun bindView(holder: BaseViewHolder, item: CompareRecord, position: Int, viewType: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        // create_time is shown as the text it arrives in, with no date formatting.
        holder.getView<TextView>(R.id.tvTime).text = item.create_time
    }
}
