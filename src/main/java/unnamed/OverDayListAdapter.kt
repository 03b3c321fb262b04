/*
 * Binds each GotListsData item into a list row that shows its overDay value, its metric, the gain
 * over prevOverDay and the date part of create_time. Every row reports view type 0.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.widget.TextView
import cn.pelvolor.takewithone.data.GotListsData
import cn.pelvolor.takewithone.data.overDayToInt

class OverDayListAdapter(
    layoutIds: Array<Int>,
    items: List<GotListsData>
) :
    BaseListAdapter<GotListsData>(
        layoutIds,
        items = items,
        null,
    ) {

    var overDayList: List<GotListsData> = items

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, item: GotListsData, position: Int, viewType: Int) {


        val tt_body_nm = holder.getView(R.id.tt_body_nm) as TextView
        val tt_compare_with = holder.getView(R.id.tt_compare_with) as TextView
        val tt_overDay = holder.getView(R.id.tt_overDay) as TextView
        val tt_create_time = holder.getView(R.id.tt_create_time) as TextView

        tt_overDay.text = item.overDay.toString()

        // A prevOverDay of 0 counts as no earlier result, so a fixed line ("every bit of progress
        // deserves recording") replaces the difference, in smaller text.
        if (item.prevOverDay == 0) {

            tt_compare_with.text = "每一次的进步 都值得被记录!"
            tt_compare_with.textSize = 15f

        } else {

            // If overDayToInt gives 12 and prevOverDay is 9, the text is "+3" followed by the
            // metric.
            tt_compare_with.text =
                "+" + (overDayToInt(item.overDay!!) - item.prevOverDay) + item.metric
            tt_compare_with.textSize = 18f

        }
        tt_body_nm.text = item.metric.toString()

        // Keeps the first 10 characters of create_time; the value must be non-null and at least 10
        // characters long, or this line throws.
        item.create_time!!.subSequence(0, 10).let {
            tt_create_time.text = it.toString()
        }

    }


}
