/*
 * Shows the potential-guest statistics page. The data is stored through keepData when the fragment
 * is built and read lazily with keptData on first use. initData hides two comparison labels,
 * underlines the open-list link, shows the total and fills the ListView with a StatsListAdapter.
 * Tapping the link opens PotentialActivity.
 */
package unnamed

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ListView
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.PotentialGuestData
import cn.pelvolor.takewithone.ui.record.evpagerfragment.PotentialActivity

class PotentialGuestFragment() : BaseFragment() {
    /**
     * The platform recreates fragments through the no-argument primary constructor, so the data
     * goes through keepData rather than a constructor field.
     */
    constructor(data: PotentialGuestData) : this() { keepData(data) }
    val data by lazy { keptData(PotentialGuestData::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.pager_fragment_potential_guest
    }

    override fun initData() {
        // Every lookup uses view!!, so initData throws NullPointerException if the fragment's view
        // has not been created.
        view!!.findViewById<TextView>(R.id.comparisonYesterday).setVisibility(View.GONE)
        view!!.findViewById<TextView>(R.id.weekVisits).setVisibility(View.GONE)

        // setFlags replaces the paint's whole flag set, leaving underline as the only flag.
        view!!.findViewById<TextView>(R.id.openList).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        view!!.findViewById<TextView>(R.id.number).setText(data.total.toString())

        val sla = StatsListAdapter(data, activity!!)
        view!!.findViewById<ListView>(R.id.evPagerListView).setAdapter(sla)

        view!!.findViewById<TextView>(R.id.openList).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The safe call makes the tap do nothing if the fragment is no longer attached to
                // an activity.
                activity?.apply { startActivity(Intent(this, PotentialActivity::class.java)) }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
