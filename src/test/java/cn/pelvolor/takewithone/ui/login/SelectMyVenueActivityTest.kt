/*
 * Follows a coach with two venues from the stored sign-in, through the venue picker, to the main
 * screen. startSignedIn returns the intent that comes next, and the picker is built from it. The
 * chosen venue and the pro venue type must reach the preferences before MainActivity lays out its
 * tabs.
 */
package cn.pelvolor.takewithone.ui.login

import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.prefs
import cn.pelvolor.takewithone.ui.shownTabs
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectMyVenueActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun aCoachOfSeveralVenuesPicksOneWhichIsStoredAndTheMainScreenShowsItsTabs() {
        val id = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        backend.server.addVenueForUser(id, "城东馆", "", false, "coach")
        val west = backend.server.addVenueForUser(id, "城西馆", "", true, "coach")
        // The L keeps the product in Long. Thirty days is 2,592,000,000 ms, which is past Int's
        // maximum of 2,147,483,647.
        backend.server.setServiceEndTime(west, System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
        backend.server.setVipVenueType(west, "pro")

        val next = startSignedIn("""{"user_id":$id}""")
        assertEquals(SelectMyVenueActivity::class.java.name, next.component!!.className)
        val select = Robolectric.buildActivity(SelectMyVenueActivity::class.java, next).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { list.childCount == 2 }
        // The first text is the screen title, followed by one entry per venue in the order the
        // venues were added.
        assertEquals(listOf("选择场馆", "城东馆", "城西馆"), Screens.texts(select))
        // Child 1 is 城西馆, the venue given the pro type and the future end time.
        list.getChildAt(1).performClick()
        waitUntil { shadowOf(select).peekNextStartedActivity() != null }

        val main = shadowOf(select).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(prefs.getString("Venue", "")!!.contains("城西馆"))
        assertTrue(prefs.getString("UserInfo", "")!!.contains("\"vipVenueType\":\"pro\""))
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        waitUntil { activity.currentTag == "record" }
        // These five tabs are expected for 城西馆, whose pro type and unexpired service were set
        // above.
        assertEquals(listOf(R.id.tvRecord, R.id.tvStudent, R.id.tvMotion, R.id.tvMarketing, R.id.tvMine), shownTabs(activity))
    }
}
