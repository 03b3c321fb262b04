/*
 * Drives the member detail and points screens under Robolectric against the Backend rule's server,
 * checking that each entry starts the right screen with the right extras. The first test sends one
 * physical-test record for c.li through the API, opens that member from the student tab, and
 * follows the fitness data, breakthrough and data-list entries down to the record's own page. The
 * second test gives the coach points, then creates, shelves and exchanges a gift and renews the
 * venue's service. It then walks from the points screen through search to the coach's log, and
 * from the gift store to that gift's exchanges. Each screen is checked against what the seeding
 * produced, so all seeding happens before the screens are opened.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.DataB
import cn.pelvolor.takewithone.data.GetGoodsAddBody
import cn.pelvolor.takewithone.data.GetGoodsXiajiaBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.addPhysicalTestDataBody
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughShowActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralALLActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDetailsActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralLiPingJiLuActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralSearchActivity
import cn.pelvolor.takewithone.ui.marketing.row
import cn.pelvolor.takewithone.ui.marketing.signInToMarketingTab
import cn.pelvolor.takewithone.ui.marketing.started
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity
import cn.pelvolor.takewithone.ui.student.names
import cn.pelvolor.takewithone.ui.student.staminaTest.CervixDetailActivity
import cn.pelvolor.takewithone.ui.student.staminaTest.DataShowListActivity
import cn.pelvolor.takewithone.ui.student.staminaTest.StereoMetricDataActivity
import cn.pelvolor.takewithone.ui.student.studentTab
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ApiServiceProvider
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

/** The screens that need a member or a gift, opened from the screen that shows that member or gift. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ItemEntriesTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun aMembersDetailOpensTheirPhysicalTestDataBodyRecordsAndBadgesAndARecordOpensItsPage() {
        // studentTab gives the main screen on its student tab together with c, whose venue and li
        // ids are used to seed the record below.
        val (main, c) = backend.studentTab()
        runBlocking {
            // This is sent before any list is read, so the member's data list holds exactly this
            // one record. The date becomes the record's time, and the figures 70, 20, 80 and 22.5
            // come back on its list row.
            ApiServiceProvider.getService2().addPhysicalTestData(addPhysicalTestDataBody(c.venue, c.li, "2024-05-01", "70", "20", "80",
                "22.5", "8", "30", "90", "95", "55", "36", arrayListOf()))
        }
        // Waits until all four members are listed, because the row index below comes from
        // names(main) and getChildAt needs the rows laid out.
        waitUntil { names(main).size == 4 }
        main.findViewById<RecyclerView>(R.id.rvContent).getChildAt(names(main).indexOf("李雷")).performClick()
        val detail = started(main, TuPoStudentDetailActivity::class.java)

        detail.findViewById<View>(R.id.rlTiCe).performClick()
        // nextStartedActivity gives only the Intent, not a built screen, so the check covers its
        // target class and the StudentBean passed as VALUE.
        val data = shadowOf(detail).nextStartedActivity
        assertEquals(StereoMetricDataActivity::class.java.name, data.component!!.className)
        assertEquals(c.li, (data.getSerializableExtra("VALUE") as StudentBean).id)
        detail.findViewById<View>(R.id.llThisTuPo).performClick()
        // getIntExtra falls back to 0, so a missing mStudentID would fail the match with c.li.
        assertEquals(c.li, started(detail, ThroughShowActivity::class.java).intent.getIntExtra("mStudentID", 0))

        detail.findViewById<View>(R.id.llShowData).performClick()
        val list = started(detail, DataShowListActivity::class.java)
        val records = list.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { records.childCount == 1 }
        assertEquals("体重 70  体脂 20  腰围 80  BMI 22.5", records.getChildAt(0).findViewById<TextView>(R.id.tvValues).text)
        records.getChildAt(0).performClick()
        val page = started(list, CervixDetailActivity::class.java)
        // The DataB handed on carries the date sent in the seeding call.
        assertEquals("2024-05-01", (page.intent.getSerializableExtra("DataB") as DataB).time)
    }

    @Test
    fun aMemberFoundInThePointsSearchOpensTheirLogAndAGiftsExchangeCountOpensItsExchanges() {
        // Signs in as the coach and opens the marketing tab; afterwards APP.instance holds the
        // venue and user that the points go to.
        val main = backend.signInToMarketingTab("13912345678", "张教练", "coach", "manager")
        val venue = APP.instance.venue!!.id
        // The coach starts with 500 points, and the exchange below spends 200 of them.
        backend.server.addPoints(venue, APP.instance.user!!.user_id, 500, "完成1次上课")
        // a gift of 200 points, one in stock, shelved and exchanged by the coach: sold out, it is in the store
        runBlocking {
            val api = ApiServiceProvider.getService2()
            api.addGoods(GetGoodsAddBody(venue, 1, "跳绳", 0, 0, "200", "30", "30", 1, "", "", 0, 0,
                arrayListOf(backend.server.baseUrl() + "files/rope.png")))
            // The store's first listed gift is the only one, the gift just added.
            val gift = RepositoryLocator.getRepository<MarketingRepository>().getGoodsLists(venue, 10).data!!.list!![0].goods_id
            api.getGoodsStateXiajia(GetGoodsXiajiaBody(gift, 20))
            RepositoryLocator.getRepository<MarketingRepository>().exchangeGoods(gift)
        }
        // the searching screen asks for a paid service: the venue is renewed, and the main screen hears of it
        backend.server.setServiceEndTime(venue, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.pelvolor.action.chagevneue"))
        // A service end in the future shows that the renewal has been picked up before the points
        // screens are opened.
        waitUntil { APP.instance.user!!.service_end_time > System.currentTimeMillis() }

        main.marketingFragment!!.requireView().findViewById<View>(R.id.llJiFeng).performClick()
        val integral = started(main, IntegralActivity::class.java)
        integral.findViewById<View>(R.id.btnShow).performClick()
        val all = started(integral, IntegralALLActivity::class.java)
        // The image button on the all-points screen opens the search.
        all.findViewById<View>(R.id.ivImg).performClick()
        val search = started(all, IntegralSearchActivity::class.java)
        search.findViewById<EditText>(R.id.etSearch).setText("张教练")
        search.findViewById<RecyclerView>(R.id.rvContent).row("张教练").performClick()
        val log = started(search, IntegralDetailsActivity::class.java)
        // The 500 points granted, minus the 200-point gift, leave 300, and the single exchange
        // shows as the exchange count.
        assertEquals(listOf("300", "兑换记录：1次"), listOf(R.id.score, R.id.convert_record).map { log.findViewById<TextView>(it).text.toString() })

        integral.findViewById<View>(R.id.tvliping).performClick() // 礼品管理, its store
        integral.findViewById<View>(R.id.llcangku).performClick()
        // In the warehouse list, the gift's row holds the entry to its exchange records.
        integral.findViewById<RecyclerView>(R.id.RecyclerChangKuZhong).row("跳绳").findViewById<View>(R.id.upTxt).performClick()
        val exchanges = started(integral, IntegralLiPingJiLuActivity::class.java)
        assertEquals("已兑：1", exchanges.findViewById<TextView>(R.id.tvYiDuihuan).text.toString())
    }
}
