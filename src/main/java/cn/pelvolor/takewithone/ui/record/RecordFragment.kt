/*
 * Fills the record tab with venue figures and links its entry points to other screens. initData
 * registers for the venue-change broadcast, sets the click targets and calls loadFigures.
 * loadFigures runs again on every such broadcast, and the receiver is removed in onDestroyView.
 * loadFigures decides between staff and member by whether the activity's tvStudent view is
 * visible. It sets the visibility of each part from that and from whether a venue and user exist,
 * then fetches either the coach statistics or the member counts in one coroutine.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.HomeData
import cn.pelvolor.takewithone.ui.marketing.stereoMetric.StereoMetricActivity
import cn.pelvolor.takewithone.ui.train.TipActivity
import kotlinx.android.synthetic.main.fragment_record.*
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.NumberFormatter
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueStatisticsPagerAdapter

/**
 * The "record" tab of MainActivity, shown first in the tab container: the venue's figures and the
 * entries to its ranking, dynamics and the signed-in user's month records.
 *
 * The staff whom the main screen gives the coach tabs (student, motion) see the venue's statistics
 * (pt/Venue/getVenueStat), the four pages of its marketing statistics when the venue answers them
 * (ptpro/venue/getVenueStatistics, a pro venue) and its members' physical-test data; a member sees
 * the venue's counts (/pt/Physical/getVenueCount). The figures reload when MainActivity has the
 * user of a new venue ("chagevneueaftermain").
 *
 * The staff's entries: llStudentList -> StudentActivity (no TYPE, a member opens
 * NewStudentDetailActivity), addSteroMetric -> StudentActivity TYPE 2 (physical test), ivTip -> TipActivity.
 */
class RecordFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; everything shown comes from the app instance at the time loadFigures
         * runs.
         */
        fun newInstance(): RecordFragment {
            return RecordFragment()
        }
    }

    /**
     * Any broadcast on the registered action reloads the figures; no extras are read.
     */
    private val venueChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadFigures()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    override fun initData() {
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(venueChanged, IntentFilter("com.pelvolor.action.chagevneueaftermain"))
        tvPaiHang.setOnClickListener { open(RankActivity::class.java) }
        venueDynamicsCard.setOnClickListener { open(VenueDynamicsActivity::class.java) }
        // Without an ID extra the screen shows the signed-in user's months.
        lljilu.setOnClickListener { open(StudentRecordsActivity::class.java) }
        stereoMetricCard.setOnClickListener { open(StereoMetricActivity::class.java) }
        llStudentList.setOnClickListener { open(StudentActivity::class.java) }
        addSteroMetric.setOnClickListener {
            startActivity(Intent(requireContext(), StudentActivity::class.java).putExtra("TYPE", StudentActivity.TYPE_PHYSICAL_TEST))
        }
        ivTip.setOnClickListener { open(TipActivity::class.java) }
        loadFigures()
    }

    override fun onDestroyView() {
        // Removed together with the view, since loadFigures writes to views that exist only while
        // the view is alive.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(venueChanged)
        super.onDestroyView()
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(requireContext(), screen))
    }

    /**
     * Formats ck / cle / total / user_total, running the first two through NumberFormatter; a null
     * HomeData gives "-".
     */
    private fun counts(data: HomeData?): String = data?.let {
        "${NumberFormatter.format(it.ck)} / ${NumberFormatter.format(it.cle)} / ${it.total} / ${it.user_total}"
    } ?: "-"

    fun loadFigures() {
        val venue = APP.appInstance.venue
        val user = APP.appInstance.user
        // Reads MainActivity's view: a tvStudent that is missing or not visible counts as a
        // member.
        val staff = activity?.findViewById<View>(R.id.tvStudent)?.visibility == View.VISIBLE
        // Without a venue (a member who has not chosen one in the mine tab yet) there are no
        // venue figures, ranking or dynamics.
        val inVenue = if (venue != null && user != null) View.VISIBLE else View.GONE
        tvPaiHang.visibility = inVenue
        venueDynamicsCard.visibility = inVenue
        // Staff see FrameVip and members see FrameStudent, each only when both a venue and a user
        // exist; e.g. staff without a venue hide both frames.
        FrameVip.visibility = if (staff) inVenue else View.GONE
        FrameStudent.visibility = if (staff) View.GONE else inVenue
        // Visibility is set before this return, so losing the venue also hides the figures from an
        // earlier load.
        if (venue == null || user == null) return
        VipUserName.text = venue.name
        launch {
            if (staff) {
                // The statistics pages are requested first and the stat counts after them, one
                // call at a time within this coroutine.
                val statistics = RepositoryLocator.getTrainplanRepository().getVenueStatistics(venue.id)
                if (statistics is Result.Success) {
                    // The pager keeps its pages by position: the pages of an earlier load go first.
                    childFragmentManager.fragments.takeIf { it.isNotEmpty() }?.let { old ->
                        childFragmentManager.beginTransaction().apply { old.forEach { remove(it) } }.commitNow()
                    }
                    evPager.adapter = VenueStatisticsPagerAdapter(childFragmentManager, statistics.data)
                    // setupWithViewPager rebuilds the tabs from the new adapter's pages.
                    tbTabs.setupWithViewPager(evPager)
                    pagerEvCard.visibility = View.VISIBLE
                } else {
                    // Without statistics the whole pager card is hidden, along with any pages from
                    // an earlier load.
                    pagerEvCard.visibility = View.GONE
                }
                val stat = RepositoryLocator.getTrainplanRepository().getVenueStat(venue.id)
                // On failure the five counts keep what they showed before.
                if (stat is Result.Success) {
                    StudentNumber.text = stat.data.totalNumber.toString()
                    MaxPapeoNumber.text = stat.data.thisMonthNewNumber.toString()
                    ClassNumber.text = stat.data.totalCount.toString()
                    MaxNumber.text = stat.data.thisMonthTotalCount.toString()
                    tvCkl.text = stat.data.totalCle.toString()
                }
            } else {
                val count = RepositoryLocator.getRepository<RecordRepository>()
                    .getVenueCount(user.user_id.toString(), venue.id.toString())
                if (count is Result.Success) {
                    // Both rows share the counts format, e.g. a null month alone shows "-" while
                    // the total row still fills.
                    tvMonthCk.text = counts(count.data.month)
                    tvTotalCk.text = counts(count.data.all)
                }
            }
        }
    }
}
