/*
 * Shows venue statistics as an expandable list of days, each listing only the customers who
 * received a coupon, with every group held open. The statistics object is stored through keepData
 * in the secondary constructor and read back lazily with keptData on first use. initData filters
 * the days, switches between the list and the empty-data text, then attaches the adapter and
 * expands all groups.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import cn.pelvolor.takewithone.data.CustomerY
import cn.pelvolor.takewithone.data.DataY
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBean

class ActivityStatsFragment() : BaseFragment() {
    constructor(statistics: GetVenueStatisticsListBean) : this() { keepData(statistics) }
    val statistics: GetVenueStatisticsListBean by lazy { keptData(GetVenueStatisticsListBean::class.java) }

    /**
     * Consumes every group click by returning true, so a group the fragment expanded can never be
     * collapsed by the user.
     */
    private object NoCollapseListener : ExpandableListView.OnGroupClickListener {

        override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
            return true
        }

    }

    override fun initData() {
        val list = ArrayList<DataY>()

        // Example: a day with three customers, one of whom has is_receive set, becomes a group of
        // one; a day with none is dropped entirely.
        for (i in statistics.data.indices) {
            val customers = ArrayList<CustomerY>()

            for (item in statistics.data[i].customers.indices) {
                if (statistics.data[i].customers[item].is_receive) {
                    customers.add(statistics.data[i].customers[item])
                }
            }

            if (customers.size > 0) {
                list.add(
                        DataY(
                                customers,
                                statistics.data[i].day))
            }
        }

        // The adapter is attached below even when the list is empty; only the visibility changes
        // between the list and the empty-data text.
        if (list.isEmpty()) {
            requireView().findViewById<ExpandableListView>(R.id.potential_list).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.empty_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.empty_data).text = "暂时没有人领劵哦～"
        } else {
            requireView().findViewById<ExpandableListView>(R.id.potential_list).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.empty_data).visibility = View.GONE
        }

        // Throws if the fragment is not attached to an activity.
        val listAdapter = RecordExpandableAdapter(list, activity ?: throw NullPointerException())
        requireView().findViewById<ExpandableListView>(R.id.potential_list).setAdapter(listAdapter)

        val groupCount = listAdapter.groupCount
        for (i in 0 until groupCount) {
            requireView().findViewById<ExpandableListView>(R.id.potential_list).expandGroup(i)
        }
        requireView().findViewById<ExpandableListView>(R.id.potential_list)
                .setOnGroupClickListener(
                        NoCollapseListener)

        // Hides the group arrow, since groups cannot be collapsed anyway.
        requireView().findViewById<ExpandableListView>(R.id.potential_list).setGroupIndicator(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_stats
}
