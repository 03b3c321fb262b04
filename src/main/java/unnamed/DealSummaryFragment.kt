package unnamed

import cn.pelvolor.takewithone.R
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.pelvolor.takewithone.data.DealData
import com.google.gson.Gson

class DealSummaryFragment() : BaseFragment() {
    /** The data travels in the arguments, so a page that the system re-creates has it too. */
    constructor(dealData: DealData) : this() { arguments = Bundle().apply { putString("data", Gson().toJson(dealData)) } }
    private val dealData by lazy { Gson().fromJson(requireArguments().getString("data"), DealData::class.java) }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.openList).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.comparisonYesterday).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.weekVisits).visibility=View.GONE
        // Shows the deal total, while the three views above stay hidden.
        requireView().findViewById<TextView>(R.id.number).setText(dealData.total.toString())
        // `activity!!` throws unless the fragment is attached, so initData must run after
        // attachment.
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
