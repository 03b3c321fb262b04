/*
 * Shows a GoToShopData total and its stats list in the deal-record layout, hiding three header
 * views that this screen does not use. The secondary constructor stores the data through keepData,
 * and goToShopData reads it back through keptData the first time it is used.
 */
package unnamed

import android.view.View
import android.widget.ListView
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GoToShopData
import unnamed.ResourceIds as ViewIds

class PointLogListFragment() : BaseFragment() {
    constructor(goToShopData: GoToShopData) : this() { keepData(goToShopData) }
    val goToShopData by lazy { keptData(GoToShopData::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.frag_view_deal_record
    }

    override fun initData() {
        // Every view!! here throws if initData runs before the fragment's view exists, and
        // activity!! throws if the fragment is detached.
        view!!.findViewById<TextView>(ViewIds.openList).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.comparisonYesterday).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.weekVisits).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.number).text =
            goToShopData.total.toString()

        // The ListView's adapter is built from the same GoToShopData whose total is shown above.
        val adapter = StatsListAdapter(goToShopData, activity!!)
        view!!.findViewById<ListView>(ViewIds.evPagerListView).adapter = adapter


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
