/*
 * Signs in through the entry screen and checks the main screen's record tab figures and the
 * entries of both tabs, once for a coach and once for a member. text and shown read views of the
 * record fragment, and opens clicks an entry and returns the screen started from the main screen.
 * The coach test checks the venue figures, then makes the venue pro, seeds an activity with views
 * and a used coupon, broadcasts the venue change and reads the four statistic pages. The member
 * test seeds its own venue with two trained members, picks that venue from the mine tab, and
 * checks the monthly and all-time counts and the screens they open.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.marketing.stereoMetric.StereoMetricActivity
import cn.pelvolor.takewithone.ui.marketing.started
import cn.pelvolor.takewithone.ui.marketing.row
import cn.pelvolor.takewithone.ui.marketing.texts
import cn.pelvolor.takewithone.ui.mine.VenueSelectActivity
import cn.pelvolor.takewithone.ui.mine.MyDeviceActivity
import cn.pelvolor.takewithone.ui.shownTabs
import cn.pelvolor.takewithone.ui.student.cityEast
import cn.pelvolor.takewithone.ui.student.monthStart
import cn.pelvolor.takewithone.ui.student.trainLi
import cn.pelvolor.takewithone.waitUntil
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.VenueStatisticsPagerAdapter
import java.text.SimpleDateFormat

/** The record and motion tabs of the main screen, for a coach and for a member, from the sign-in on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class RecordTabsTest {

    @get:Rule
    val backend = Backend()

    /**
     * Both helpers throw, through !! and requireView, when the record fragment or its view is not
     * there yet, so callers wait for the view first.
     */
    private fun MainActivity.text(id: Int) = recordFragment!!.requireView().findViewById<TextView>(id).text.toString()

    private fun MainActivity.shown(id: Int) = recordFragment!!.requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun <T : android.app.Activity> MainActivity.opens(tab: View, id: Int, screen: Class<T>): T {
        tab.findViewById<View>(id).performClick()
        return started(this, screen)
    }

    @Test
    fun aCoachSeesTheVenuesFiguresItsProStatisticsOnceTheVenueIsProAndOpensTheEntriesOfBothTabs() {
        val c = backend.cityEast()
        c.trainLi(backend.server)
        backend.server.addSessionRecord(c.venue, c.han, c.coach, "group", "团课", monthStart(0), 50, 200.0, 900.0)
        val main = started(c.login, MainActivity::class.java)
        // ClassNumber reading 4 shows that the figures have arrived, not only the layout.
        waitUntil { main.recordFragment?.view != null && main.text(R.id.ClassNumber) == "4" }
        // 4 people in the venue, all joined this month; 4 sessions, 3 of them this month; 300.5 + 200 + 400 + 900 kcal
        assertEquals(listOf("城东馆", "4", "4", "4", "3", "1801"), listOf(R.id.VipUserName, R.id.StudentNumber, R.id.MaxPapeoNumber,
            R.id.ClassNumber, R.id.MaxNumber, R.id.tvCkl).map { main.text(it) })
        assertEquals(false, main.shown(R.id.FrameStudent))
        assertEquals(false, main.shown(R.id.pagerEvCard)) // a basic venue: the marketing statistics are refused

        // the venue goes pro and runs an activity: 王芳 (a member) and a guest open it, the guest takes and uses its coupon
        backend.server.setVipVenueType(c.venue, "pro")
        // A user who is not a member of the venue, used as the guest.
        val guest = backend.server.addUser("13700000001", "路人甲", 2, "1996-01-01")
        val market = RepositoryLocator.getRepository<MarketingRepository>()
        val activity = runBlocking {
            market.addActivity("春季引流", "30", "新客体验课", "50", "", "", "到店出示", c.venue.toString(), "13912345678")
            // The venue's first listed activity is the one just added; setActivity is applied to
            // it before its id is returned.
            market.getActivityLists(c.venue.toString()).data!!.list!!.data!![0].activity_id.also { market.setActivity(it, 2) }
        }
        backend.server.viewActivity(activity, c.wang, c.coach)
        backend.server.viewActivity(activity, guest, c.coach)
        // The coupon the guest takes is verified at the venue, which is what the 到店 page counts.
        runBlocking { market.verifyCoupon(backend.server.takeCoupon(activity, guest, c.coach), c.venue.toString()) }
        // Tells the main screen that the venue changed, so it reloads and now finds the venue pro.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.pelvolor.action.chagevneue"))
        waitUntil { main.shown(R.id.pagerEvCard) }
        val tab = main.recordFragment!!.requireView()
        val tabs = tab.findViewById<TabLayout>(R.id.tbTabs)
        assertEquals(listOf("访问", "潜客", "到店", "成交"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = tab.findViewById<ViewPager>(R.id.evPager)
        // requireView throws until a page's fragment has its view, so every read is preceded by a
        // wait on that page.
        val page = { i: Int -> (pager.adapter as VenueStatisticsPagerAdapter).getItem(i).requireView() }
        waitUntil { (pager.adapter as VenueStatisticsPagerAdapter).getItem(1).view != null }
        // Both viewers came today and none yesterday, hence +2.
        assertEquals(listOf("2", "今日2 较昨日+2", "近7日访问2"), texts(page(0)).take(3))
        assertEquals("2", page(1).findViewById<TextView>(R.id.number).text) // both people
        // By default a ViewPager keeps only the pages next to the current one, so page 3 and then
        // page 2 are built only after moving to them.
        pager.currentItem = 3
        waitUntil { pager.adapter!!.count == 4 && (pager.adapter as VenueStatisticsPagerAdapter).getItem(3).view != null }
        assertEquals("1", page(3).findViewById<TextView>(R.id.number).text) // 王芳, a member
        pager.currentItem = 2
        waitUntil { (pager.adapter as VenueStatisticsPagerAdapter).getItem(2).view != null }
        assertEquals("1", page(2).findViewById<TextView>(R.id.number).text) // the guest used the coupon in the shop

        // Each entry on the record tab must start its screen.
        main.opens(tab, R.id.tvPaiHang, RankActivity::class.java)
        main.opens(tab, R.id.venueDynamicsCard, VenueDynamicsActivity::class.java)
        main.opens(tab, R.id.lljilu, StudentRecordsActivity::class.java)
        main.opens(tab, R.id.stereoMetricCard, StereoMetricActivity::class.java)

        // Switches to the motion tab and runs the main looper, so that its fragment's view exists.
        main.findViewById<View>(R.id.tvMotion).performClick()
        ShadowLooper.idleMainLooper()
        val motion = main.motionFragment!!.requireView()
        main.opens(motion, R.id.llDevice, MyDeviceActivity::class.java)
    }

    @Test
    fun aMemberSeesTheVenuesCountsAndOpensTheRankingTheDynamicsAndTheirOwnMonths() {
        // This venue is built by hand with a coach and two members, so three people join.
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "城东馆", "", false, "coach")
        val li = backend.server.addUser("13800000001", "李雷", 1, "1995-03-01").also { backend.server.addVenueUser(venue, it, false) }
        val han = backend.server.addUser("13800000002", "韩梅梅", 2, "1995-03-02").also { backend.server.addVenueUser(venue, it, false) }
        // This month c.li has 120 C.K and 300.5 kcal and c.han has 200 and 900; last month c.li
        // has 100 and 400.
        backend.server.addSessionRecord(venue, li, coach, "private", "私教课", monthStart(0), 45, 120.0, 300.5)
        backend.server.addSessionRecord(venue, han, coach, "group", "团课", monthStart(0), 50, 200.0, 900.0)
        backend.server.addSessionRecord(venue, li, coach, "private", "私教课", monthStart(1), 60, 100.0, 400.0)

        val main = started(backend.signIn("13800000001"), MainActivity::class.java)
        waitUntil { main.recordFragment?.view != null }
        // Here c.li signs in instead of the coach.
        assertEquals(listOf(R.id.tvRecord, R.id.tvMine), shownTabs(main)) // the main screen gives a member no motion tab
        // a member's venue is no working venue: until they choose it, the tab has only their own months
        assertEquals(listOf("记录", "我的月度记录"), texts(main.recordFragment!!.requireView()))
        main.findViewById<View>(R.id.tvMine).performClick()
        ShadowLooper.idleMainLooper()
        main.mineFragment!!.requireView().findViewById<View>(R.id.llVenue).performClick()
        val venues = started(main, VenueSelectActivity::class.java).findViewById<RecyclerView>(R.id.rvContent)
        // Choosing the venue makes it the member's working venue, which brings the venue figures
        // to the record tab.
        venues.row("城东馆").performClick()
        main.findViewById<View>(R.id.tvRecord).performClick()
        // The all-time figure reads - until its data loads.
        waitUntil { main.text(R.id.tvTotalCk) != "-" }
        assertEquals(false, main.shown(R.id.FrameVip))
        // C.K / kcal / sessions / members who trained: this month, then all time
        assertEquals(listOf("320 / 1200.5 / 2 / 2", "420 / 1600.5 / 3 / 2"), listOf(main.text(R.id.tvMonthCk), main.text(R.id.tvTotalCk)))

        val tab = main.recordFragment!!.requireView()
        val rank = main.opens(tab, R.id.tvPaiHang, RankActivity::class.java)
        // Two rows, because only this month's trained members are listed.
        waitUntil { rank.findViewById<RecyclerView>(R.id.rvContent).childCount == 2 }
        // The header shows the signed-in member.
        assertEquals("李雷", rank.findViewById<TextView>(R.id.tvName).text)
        val dynamics = main.opens(tab, R.id.venueDynamicsCard, VenueDynamicsActivity::class.java)
        waitUntil { dynamics.findViewById<RecyclerView>(R.id.list).childCount == 6 } // 3 joined, 3 trained
        val months = main.opens(tab, R.id.lljilu, StudentRecordsActivity::class.java)
        val rows = months.findViewById<RecyclerView>(R.id.rvContent)
        // Four rows hold each month's label and its summary.
        waitUntil { rows.childCount == 4 }
        val label = { back: Int -> SimpleDateFormat("yyyy年M").format(monthStart(back)) + "月" }
        assertEquals(listOf(label(0), label(1)), (0 until 4).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.txt_month)?.text?.toString() })
    }
}
