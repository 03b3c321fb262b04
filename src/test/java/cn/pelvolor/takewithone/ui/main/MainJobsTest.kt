/*
 * Each test builds its coach, venue and members on the Backend server and opens the main screen
 * from a stored sign-in. The panel test follows the server's running courses into the intent that
 * opens StudentWebTrainActivity, checking who it is for. The network test moves the base-URL
 * property away and back. The lock-screen test starts LockScreenService and a BleService training,
 * then drives the lock screen's slide with touch events.
 */
package cn.pelvolor.takewithone.ui.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.service.LockScreenService
import cn.pelvolor.takewithone.ui.LockScreenActivity
import cn.pelvolor.takewithone.ui.marketing.started
import cn.pelvolor.takewithone.ui.record.NetOnlineActivity
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.ui.train.StudentWebTrainActivity
import cn.pelvolor.takewithone.settled
import cn.pelvolor.takewithone.waitUntil
import cn.pelvolor.takewithone.widget.SlideLockView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The main screen's jobs beside its tabs: the course panel, the network check and the lock screen during a training. */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {

    @get:Rule
    val backend = Backend()

    /**
     * The shadow of this Application records the activities and services started from it, which
     * the lock-screen test reads.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** 张教练's venue 城东馆 with the member 李雷; the member's stored sign-in opens the main screen. */
    private fun memberStart(): Triple<Intent, Int, Int> {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "城东馆", "", false, "coach")
        val li = backend.server.addUser("13800000001", "李雷", 1, "1995-03-01").also { backend.server.addVenueUser(venue, it, false) }
        // The triple is the start intent, the venue id and the coach id, in that order, as the
        // tests unpack it.
        return Triple(startSignedIn("""{"user_id":$li}""", """{"id":$venue,"name":"城东馆"}"""), venue, coach)
    }

    @Test
    fun aMembersTrainPanelListsTheRunningCoursesAndOpensTheClass() {
        val (start, venue, coach) = memberStart()
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        waitUntil { main.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        val panel = main.findViewById<TextView>(R.id.tvData)

        main.findViewById<View>(R.id.ivTrain).performClick()
        // With no course on the server the panel shows this text, and clicking the online-class
        // entry then starts nothing.
        waitUntil { panel.text == "暂时没有在线课哦～" }
        main.findViewById<View>(R.id.llOnlineclass).performClick() // nothing to open
        assertNull(shadowOf(main).nextStartedActivity)
        // The panel is closed, so the next ivTrain click loads it again and sees the new course.
        main.findViewById<View>(R.id.ivBack).performClick()

        // A group course for the venue, which the panel then shows as running.
        backend.server.addCourse(venue, coach, "group") // 张教练 opens a class for everyone
        main.findViewById<View>(R.id.ivTrain).performClick()
        waitUntil { panel.text == "正在授课" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv1).visibility)
        onlineClass(main)
        // llSelect stays hidden after the class opens directly for the member.
        assertEquals(View.GONE, main.findViewById<View>(R.id.llSelect).visibility)

        // someone signed in who is not in the venue that is stored: no member to open the class as, so nothing opens
        val left = backend.server.addUser("13800000003", "韩梅梅", 2, "1997-01-01")
        // This user is in no venue on the server, yet the main screen below stores 城东馆 for her.
        val login = backend.signIn("13800000003")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        // Takes the intent the login started, so that later peeks see only what follows.
        shadowOf(login).nextStartedActivity
        val away = Robolectric.buildActivity(MainActivity::class.java, startSignedIn("""{"user_id":$left}""", """{"id":$venue,"name":"城东馆"}""")).setup().get()
        waitUntil { away.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        away.findViewById<View>(R.id.ivTrain).performClick()
        waitUntil { away.findViewById<TextView>(R.id.tvData).text == "正在授课" }
        away.findViewById<View>(R.id.llOnlineclass).performClick()
        // settled waits until the screen's coroutines have ended, so the null check cannot run
        // before a late start.
        settled(away)
        assertNull(shadowOf(away).nextStartedActivity)

        // each member who signs in opens the class as themselves: a member is listed only their own row
        backend.server.addUser("13800000002", "王芳", 2, "1996-04-01").also { backend.server.addVenueUser(venue, it, false) }
        // Each pass signs a member in and expects the class to open with that member's own
        // StudentBean.
        for ((phone, name) in listOf("13800000001" to "李雷", "13800000002" to "王芳")) {
            // started gives the main screen that the login goes on to start.
            val signedIn = started(backend.signIn(phone), MainActivity::class.java)
            waitUntil { signedIn.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
            signedIn.findViewById<View>(R.id.ivTrain).performClick()
            waitUntil { signedIn.findViewById<TextView>(R.id.tvData).text == "正在授课" }
            assertEquals(name, onlineClass(signedIn).name)
        }
    }

    /** The member that the online-class entry hands to StudentWebTrainActivity. */
    private fun onlineClass(main: MainActivity): StudentBean {
        main.findViewById<View>(R.id.llOnlineclass).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val train = shadowOf(main).nextStartedActivity
        assertEquals(StudentWebTrainActivity::class.java.name, train.component!!.className)
        // The member is read from the intent's "VALUE" extra.
        return train.getSerializableExtra("VALUE") as StudentBean
    }

    @Test
    fun withoutANetworkTheMainScreenGivesWayToTheNetworkScreenWhichReturnsOnceItIsBack() {
        val (start, _, _) = memberStart()
        val reachable = System.getProperty("takewithone.baseUrl")
        // Port 1 on the local host refuses the connection, so every call fails; Backend's after
        // clears the property in any case.
        System.setProperty("takewithone.baseUrl", "http://127.0.0.1:1/") // nothing answers there
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == NetOnlineActivity::class.java.name }
        // The main screen finishes as it hands over to NetOnlineActivity.
        assertTrue(main.isFinishing)
        // The network screen is built from the very intent that the main screen started.
        val net = Robolectric.buildActivity(NetOnlineActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        net.findViewById<View>(R.id.btn).performClick() // still down
        // A retry while the server still fails shows this toast and leaves the network screen
        // open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络连接不可用" }
        assertFalse(net.isFinishing)
        // With the reachable URL back, the next retry starts MainActivity and finishes the network
        // screen.
        System.setProperty("takewithone.baseUrl", reachable)
        net.findViewById<View>(R.id.btn).performClick()
        waitUntil { shadowOf(net).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(net).nextStartedActivity.component!!.className)
        assertTrue(net.isFinishing)
    }

    @Test
    fun whileATrainingRunsTurningTheScreenOffShowsTheLockScreenWhichSlidesAway() {
        // Without the overlay permission the main screen first opens the system setting, and
        // LockScreenService is not started.
        ShadowSettings.setCanDrawOverlays(false) // not yet let to draw over other apps: the main screen asks for it
        val (start, _, _) = memberStart()
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        val ask = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.action)
        assertNull(shadowOf(app).nextStartedService)
        ShadowSettings.setCanDrawOverlays(true) // the user lets it, and comes back
        // RESULT_CANCELED comes back, yet LockScreenService is started, since the permission is
        // granted by the time the screen returns.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null)
        assertEquals(LockScreenService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The service is created so that its screen-off receiver is registered; the
        // started-service record alone creates nothing.
        Robolectric.buildService(LockScreenService::class.java).create()

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)) // no training yet
        ShadowLooper.idleMainLooper()
        // With no training running, screen-off starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        val straps = Robolectric.buildService(BleService::class.java).create().get().onBind(Intent()) as BleService.BleBinder
        // Starts a training on a BleService binder, after which the same broadcast has to open
        // LockScreenActivity.
        straps.startTrainingWithDevices()
        ShadowLooper.idleMainLooper()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        ShadowLooper.idleMainLooper()
        val lock = shadowOf(app).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, lock.component!!.className)

        val screen = Robolectric.buildActivity(LockScreenActivity::class.java, lock).setup().get()
        val slide = screen.findViewById<SlideLockView>(R.id.slRoot)
        // Sends a down, move and up at x 100 between the two heights, runs the main looper one
        // second, then applies two scroll frames.
        fun swipe(fromY: Float, toY: Float) {
            val t = SystemClock.uptimeMillis()
            slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
            slide.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, toY, 0))
            slide.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, toY, 0))
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            repeat(2) { slide.computeScroll() } // the frames that draw the slide
        }
        // A 400 px slide up is too short; the view springs back and the lock screen stays.
        swipe(900f, 500f) // too short: it springs back
        assertFalse(screen.isFinishing)
        // An 800 px slide finishes the lock screen.
        swipe(900f, 100f)
        assertTrue(screen.isFinishing) // back to the training
    }
}
