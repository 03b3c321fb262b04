/*
 * Shows venue statistics in an expandable list, or an empty-state text when the data list is null
 * or empty. initData needs the view to exist. It switches visibility between the list and the
 * empty text, attaches a RecordExpandableAdapter, expands every group and blocks group clicks so
 * the groups stay open.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBean

class PotentialCustomerFragment() : BaseFragment() {
    /**
     * Hands statistics to keepData; the lazy statistics property reads it back through keptData on
     * first access.
     */
    constructor(statistics: GetVenueStatisticsListBean) : this() { keepData(statistics) }

    val statistics: GetVenueStatisticsListBean by lazy { keptData(GetVenueStatisticsListBean::class.java) }


    override fun initData() {
        if (statistics.data == null || statistics.data!!.isEmpty()) {
            requireView()!!.findViewById<ExpandableListView>(R.id.potential_list)!!.visibility = View.GONE
            requireView()!!.findViewById<TextView>(R.id.empty_data)!!.visibility = View.VISIBLE
            requireView()!!.findViewById<TextView>(R.id.empty_data)!!.text = "暂时没有潜客哦～"

        } else {
            requireView()!!.findViewById<ExpandableListView>(R.id.potential_list)!!.visibility = View.VISIBLE
            requireView()!!.findViewById<TextView>(R.id.empty_data)!!.visibility = View.GONE
        }
        val adapter = RecordExpandableAdapter(statistics.data, activity!!)
        requireView()!!.findViewById<ExpandableListView>(R.id.potential_list).setAdapter(adapter)
        //展开所有group
        for (i in 0 until adapter.getGroupCount()) {
            requireView()!!.findViewById<ExpandableListView>(R.id.potential_list).expandGroup(i)
        }
        // Blocking group clicks keeps the groups expanded above from being collapsed by taps.
        requireView()!!.findViewById<ExpandableListView>(R.id.potential_list).setOnGroupClickListener(GroupClickBlocker)
        requireView()!!.findViewById<ExpandableListView>(R.id.potential_list).setGroupIndicator(null)

    }

    override fun getLayoutId() = R.layout.fragment_merchant_record_order


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
