package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GoToShopData
import com.google.gson.Gson
import unnamed.ResourceIds as ViewIds

class PointLogListFragment() : BaseFragment() {
    /** The data travels in the arguments, so a page that the system re-creates has it too. */
    constructor(goToShopData: GoToShopData) : this() { arguments = Bundle().apply { putString("data", Gson().toJson(goToShopData)) } }
    val goToShopData by lazy { Gson().fromJson(requireArguments().getString("data"), GoToShopData::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.frag_view_deal_record
    }

    /**
     * Hides the list, yesterday comparison and weekly visit views, then shows the total.
     */
    override fun initData() {
        // view!! throws if this runs before the view exists or after it is destroyed.
        view!!.findViewById<TextView>(ViewIds.openList).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.comparisonYesterday).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.weekVisits).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.number).text =
            goToShopData.total.toString()

        // activity!! requires the fragment to be attached.
        val adapter = StatsListAdapter(goToShopData, activity!!)
        view!!.findViewById<ListView>(ViewIds.evPagerListView).adapter = adapter


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
