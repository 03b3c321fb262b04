package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.ThisBadgeListsData
import kotlinx.android.synthetic.main.activity_through_show.*
import kotlinx.coroutines.launch
import unnamed.BadgeAdapter
import unnamed.BadgeListAdapter
import unnamed.MarketingRepository
import unnamed.RepositoryLocator as RepositoryHolder

/**
 * 突破秀
 */
class ThroughShowActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_through_show

    /**
     * Read from the "mStudentID" extra in initData and defaults to 0 when the extra is absent; it
     * is passed on to the badge request and to every screen opened from here.
     */
    private var studentId: Int = 0

    private val gotBadges = ArrayList<ThisBadgeListsData>()
    /**
     * Each adapter is built around its list object, so the launches below clear and refill these
     * same lists and then notify; assigning a new list would leave the adapter showing the old
     * one.
     */
    private val gotAdapter = BadgeAdapter(arrayOf(R.layout.item_break_through), gotBadges)
    private val notGotBadges = ArrayList<ThisBadgeListsData>()
    private val notGotAdapter = BadgeListAdapter(arrayOf(R.layout.item_break_through), notGotBadges)

    override fun initData(bundle: Bundle?) {
        studentId = intent.getIntExtra("mStudentID",0)

        ivBack.setOnClickListener {
            finish()
        }

        tvTimeList.setOnClickListener {
            val extras = Bundle()
            extras.putInt("mStudentID", studentId)
            "init: $studentId"
            val timeListIntent = Intent(this@ThroughShowActivity, ThroughTimeListActivity::class.java)
            timeListIntent.putExtras(extras)
            startActivity(timeListIntent)
        }

        // Both grids use 4 columns: rvWeiHuoQu shows badges not yet earned, rvHuoQu shows earned
        // ones.
        rvWeiHuoQu.apply {
            adapter = notGotAdapter
            layoutManager = GridLayoutManager(this@ThroughShowActivity, 4)
        }
        rvHuoQu.apply {
            adapter = gotAdapter
            layoutManager = GridLayoutManager(this@ThroughShowActivity, 4)
        }

        //获取列表
        launch {
            val holder = RepositoryHolder.getRepository<MarketingRepository>()
            // The `!!` throws if APP.instance.venue is null or has no id, so a venue must be set
            // before this screen starts.
            val req = APP.instance.venue?.id!!
            val res = holder.getGetBadgeLists(req, studentId, 0)
            // Only a response with rst equal to 0 replaces the list; any other value leaves it
            // unchanged.
            if (res.rst == 0) {
                gotBadges.clear()
                // If data or list is null, gotBadges stays empty after the clear.
                res.data?.list?.filterTo(gotBadges) { it.isGot }
                gotAdapter.notifyDataSetChanged()
            }
        }

        // Makes the same request as the first launch but keeps the items where isGot is false. For
        // example, 5 items with 2 earned give 2 cells in rvHuoQu and 3 in rvWeiHuoQu.
        launch {
            val holder = RepositoryHolder.getRepository<MarketingRepository>()
            val req = APP.instance.venue?.id!!
            val res = holder.getGetBadgeLists(req, studentId, 0)
            if (res.rst == 0) {
                notGotBadges.clear()
                res.data?.list?.filterTo(notGotBadges) { !it.isGot }
                notGotAdapter.notifyDataSetChanged()
            }
        }

        // Only earned badges respond to taps. A badge with subjectId 1 or 4 opens
        // ThroughJILUActivity, and any other value, such as 2, opens ThroughShanGuangActivity.
        gotAdapter.onItemClick = { data, _ ->
            val extras = Bundle()
            extras.putInt("mStudentID", studentId)
            extras.putString("badgeId", data.badgeId)

            if (data.subjectId != 1 && data.subjectId != 4) {
                val shanGuangExtras = Bundle()
                shanGuangExtras.putInt("mStudentID", studentId)
                shanGuangExtras.putString("badgeId", data.badgeId)
                val shanGuangIntent = Intent(this@ThroughShowActivity, ThroughShanGuangActivity::class.java)
                shanGuangIntent.putExtras(shanGuangExtras)
                startActivity(shanGuangIntent)
            } else {
                val jiluIntent = Intent(this@ThroughShowActivity, ThroughJILUActivity::class.java)
                jiluIntent.putExtras(extras)
                startActivity(jiluIntent)
            }
        }
    }
}
