/*
 * Shows a deal summary in a shared record layout: it hides three views, shows the deal total and
 * lists the deal through a stats adapter.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.pelvolor.takewithone.data.DealData

class DealSummaryFragment() : BaseFragment() {
    /**
     * The secondary constructor hands the data to keepData; dealData reads it with keptData on
     * first use in initData.
     */
    constructor(dealData: DealData) : this() { keepData(dealData) }
    private val dealData by lazy { keptData(DealData::class.java) }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.openList).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.comparisonYesterday).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.weekVisits).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.number).setText(dealData.total.toString())
        requireView().findViewById<ListView>(R.id.evPagerListView)
            .setAdapter(StatsListAdapter(dealData,activity!!))

    }

    override fun getLayoutId(): Int {
        return R.layout.frag_view_deal_record
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
