/*
 * Switches the working venue from the mine tab. A user who coaches one venue and belongs to
 * another signs in through WelcomeActivity, opens VenueSelectActivity from the mine tab and picks
 * the other venue. The test checks that the choice is stored under Venue in preferences, that
 * Room's course table is emptied, and that the live MainActivity reacts to the change by showing
 * its train panel. It also checks that the picked venue then heads the list.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.CourseInfo
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.WelcomeActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VenueSelectActivityTest {

    @get:Rule
    val backend = Backend()

    /**
     * A getter, so every access reads the preferences of the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE)

    /**
     * Finds a row by its displayed name instead of its position. first throws if no attached row
     * carries the name.
     */
    private fun row(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.studio_name).text == name }

    @Test
    fun fromTheMineTabSwitchingToMyOtherVenueStoresItTellsTheMainScreenAndClearsTheRunningCourse() {
        val userId = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        backend.server.addVenueForUser(userId, "城东馆", "", false, "coach")
        // This venue is added without the coach role argument that the first one gets.
        backend.server.addVenueForUser(userId, "城西馆", "", false)
        prefs.edit().putBoolean("Agree", true).putString("UserInfo", "{\"user_id\":$userId}").commit()

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        waitUntil { main.mineFragment?.view != null }
        // While the user coaches the working venue, the train button starts out hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.ivTrain).visibility)
        main.findViewById<View>(R.id.tvMine).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.mineFragment!!.isVisible)
        main.mineFragment!!.requireView().findViewById<View>(R.id.llVenue).performClick()

        val select = Robolectric.buildActivity(VenueSelectActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { list.childCount == 2 }
        // the working venue is marked as the chosen one
        assertEquals(View.VISIBLE, row(list, "城东馆").findViewById<View>(R.id.check_layout).visibility)
        val courses = RoomTakeWithOneDatabase.getInstance(select).courseDao
        // A course row is stored so that the switch has something to clear.
        runBlocking { courses.insert(CourseInfo().apply { courseId = "c1" }) }

        row(list, "城西馆").performClick()
        assertTrue(prefs.getString("Venue", "")!!.contains("城西馆"))
        // The table is emptied asynchronously, so the DAO is polled until it returns no rows.
        waitUntil { runBlocking { courses.getAll() }.isEmpty() }
        // the main screen follows the broadcast: in 城西馆 the user is no coach, so the train panel shows
        waitUntil { main.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        // After the switch, the picked venue is the first row of the list.
        assertEquals("城西馆", (list.getChildAt(0).findViewById<TextView>(R.id.studio_name)).text)
    }
}
