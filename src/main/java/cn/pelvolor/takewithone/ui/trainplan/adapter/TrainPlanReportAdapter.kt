/*
 * Binds each TrainPlanReport to a row of four texts; the best-set text is built from that report's
 * own fields, choosing between time and weight by its type.
 */
package cn.pelvolor.takewithone.ui.trainplan.adapter

import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.TrainPlanReport
import unnamed.BaseListAdapter
import unnamed.FormatUtils
import unnamed.ViewHolder

/**
 * The rows of the training report: per action its name, body part, number of sets and its best
 * set (type -1: the longest time; otherwise the heaviest weight with its repetitions).
 */
class TrainPlanReportAdapter(layouts: Array<Int>, items: List<TrainPlanReport>) :
    BaseListAdapter<TrainPlanReport>(layouts, items, null) {

    override fun bindView(holder: ViewHolder, item: TrainPlanReport, position: Int, viewType: Int) {
        holder.getView<TextView>(R.id.tvActionName).text = item.actionName
        holder.getView<TextView>(R.id.tvBody).text = item.bodyName
        holder.getView<TextView>(R.id.tvGroups).text = "${item.zu}组"
        // FormatUtils formats the weight; unit follows the time or the repetition count.
        holder.getView<TextView>(R.id.tvBest).text = if (item.type == -1) {
            "${item.time}${item.unit}"
        } else {
            "${FormatUtils.format(item.maxVlaue)}kg × ${item.maxCount}${item.unit}"
        }
    }
}
