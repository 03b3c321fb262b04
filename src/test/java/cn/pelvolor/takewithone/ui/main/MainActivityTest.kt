/*
 * Opens MainActivity from a stored sign-in (startSignedIn) against the Backend server and checks
 * which tabs and fragments it shows. The first test gives a coach an expired personal studio. The
 * second switches tabs and recreates the activity, first for a coach in a pro venue, then for a
 * member.
 */
package cn.pelvolor.takewithone.ui.main

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.mine.VipActivity
import cn.pelvolor.takewithone.ui.shownTabs
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.DealSummaryFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun aCoachWhosePersonalStudioServiceEndedIsAskedToRenewAndGetsNoCoachTabs() {
        val id = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val studio = backend.server.addVenueForUser(id, "张教练的训练角", "personal", true, "coach")
        // The studio's service ended one day before now (24 × 3600 × 1000 ms), so the studio
        // counts as expired.
        backend.server.setServiceEndTime(studio, System.currentTimeMillis() - 24 * 3600 * 1000L)

        val main = Robolectric.buildActivity(MainActivity::class.java,
            startSignedIn("""{"user_id":$id}""", """{"id":$studio}""")).setup().get()
        // The dialog is read only once the record tab is current, so that the screen's loading has
        // reached it.
        waitUntil { main.currentTag == "record" }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您的训练角已到期,将不能继续享用相关权益,是否要续费继续使用?", dialog.findViewById<TextView>(R.id.title).text)
        // No student tab button is shown, and the next line checks that no student fragment was
        // added either.
        assertFalse(R.id.tvStudent in shownTabs(main))
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("student"))
        // Clicking cX starts VipActivity, which the next started intent shows.
        dialog.findViewById<TextView>(R.id.cX).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The tab fragments that are not hidden. */
    private fun shownFragments(main: MainActivity) = main.supportFragmentManager.fragments
        .filter { !it.isHidden && it.tag in listOf("record", "student", "motion", "marke", "mine") }.map { it.tag }

    @Test
    fun theMainScreenRecreatedShowsTheTabItShowedAndTheStatisticsPages() {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "城东馆", "", true, "coach")
        // The wait below expects the marketing tab to be shown for this venue.
        backend.server.setVipVenueType(venue, "pro")
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            startSignedIn("""{"user_id":$coach}""", """{"id":$venue,"name":"城东馆"}""")).setup()
        // A lambda, because each recreate gives a new activity and new fragments; a view taken
        // once would belong to the old ones.
        val pager = { controller.get().recordFragment!!.requireView().findViewById<ViewPager>(R.id.evPager) }
        waitUntil { R.id.tvMarketing in shownTabs(controller.get()) && pager().adapter != null }
        // Page 3 is set so that, after the recreations, the deal page's fragment has to come back
        // among the record fragment's children.
        pager().currentItem = 3 // the 成交 page
        for ((tab, tag) in listOf(R.id.tvMotion to "motion", R.id.tvMarketing to "marke")) {
            controller.get().findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            // After the state is restored, exactly one tab fragment may be unhidden: the one for
            // the tab clicked last, not every restored one.
            controller.recreate() // as after a rotation: the fragments come back from the saved state
            ShadowLooper.idleMainLooper()
            assertEquals(listOf(tag), shownFragments(controller.get()))
        }
        assertTrue(controller.get().recordFragment!!.childFragmentManager.fragments.any { it is DealSummaryFragment })

        // a member (record, motion and mine tabs only) in another venue
        val west = backend.server.addVenueForUser(coach, "城西馆", "", false, "coach")
        // The member belongs only to 城西馆, where the coach is not the default venue.
        val li = backend.server.addUser("13800000001", "李雷", 1, "1995-03-01").also { backend.server.addVenueUser(west, it, false) }
        val member = Robolectric.buildActivity(MainActivity::class.java,
            startSignedIn("""{"user_id":$li}""", """{"id":$west,"name":"城西馆"}""")).setup()
        // ivTrain becoming visible marks the member's main screen as loaded.
        waitUntil { member.get().findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        member.recreate()
        ShadowLooper.idleMainLooper()
        // For a member, recreation brings back only the record tab.
        assertEquals(listOf("record"), shownFragments(member.get()))
    }
}
