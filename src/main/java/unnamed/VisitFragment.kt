package unnamed

import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.VisitData

/**
 * The 访问 page of VenueStatisticsPagerAdapter: the venue's visit total, today's visits against
 * yesterday's, the last seven days, and the four sources as StatsListAdapter rows. The visit page
 * has no list of people, so openList stays hidden, as on the 到店 and 成交 pages.
 */
class VisitFragment() : BaseFragment() {
    constructor(visitData: VisitData?) : this() { keepData(visitData) }
    private val visitData: VisitData? by lazy { keptData(VisitData::class.java) }

    override fun getLayoutId() = R.layout.pager_fragment_potential_guest

    override fun initData() {
        val data = visitData ?: return
        requireView().findViewById<TextView>(R.id.openList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.number).text = data.total.toString()
        val change = data.todayCount - data.yesterdayCount
        requireView().findViewById<TextView>(R.id.comparisonYesterday).text =
            "今日${data.todayCount} 较昨日${if (change >= 0) "+" else ""}$change"
        requireView().findViewById<TextView>(R.id.weekVisits).text = "近7日访问${data.sevenDayCount}"
        requireView().findViewById<ListView>(R.id.evPagerListView).adapter = StatsListAdapter(data, requireActivity())
    }
}
