/*
 * A Robolectric test of the member's side of live heart rate: the member signs in while the
 * coach's public class runs, with their own H10 bracelet bound. The main screen's train panel
 * offers two entries, used in turn. The heart-rate entry opens StudentTrainActivity, which reads
 * only the member's bracelet. The online-class entry opens StudentWebTrainActivity, which enters
 * the running class on the server and leaves it on back. Straps simulates the scan, connection and
 * readings, and the assertions compare the cards with those readings.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DateFormatter

/** A member's live heart rate from the main screen's train panel: their own training, and the coach's running class. */
@RunWith(RobolectricTestRunner::class)
class MemberHeartRateTest {

    @get:Rule
    val backend = Backend()

    /**
     * The texts of the given TextViews, in the order of the ids.
     */
    private fun shown(screen: Activity, vararg ids: Int) = ids.map { screen.findViewById<TextView>(it).text.toString() }

    @Test
    fun aMemberSeesTheirStrapsHeartRateOnTheirOwnAndInTheRunningClass() {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "城东馆", "", false, "coach")
        val li = backend.server.addUser("13800000001", "李雷", 1, "1995-03-01").also { backend.server.addVenueUser(venue, it, false) }
        // The room id is kept to check the course string at the end.
        val room = backend.server.beginCourse(venue, coach, "pt_pro_public") // 张教练's class runs
        backend.server.addThirdHrsensor("polar", "Polar", "H10", "H10")
        backend.server.bindBracelet(li, venue, "H10 0011", "H10") // 李雷's own bracelet
        Straps.bluetoothOn()
        Straps.service()
        val login = backend.signIn("13800000001") // 李雷 has signed in on this phone before (the session is kept)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        // The main screen is built from a stored session for 李雷 and the venue, not from the
        // login's own intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, startSignedIn("""{"user_id":$li}""", """{"id":$venue,"name":"城东馆"}""")).setup().get()
        waitUntil { main.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.ivTrain).performClick()
        // The panel shows 正在授课 because the coach's class is already running.
        waitUntil { main.findViewById<TextView>(R.id.tvData).text == "正在授课" }

        // the heart-rate entry: a training of the member's own, on their bracelet (as the mine tab has it), not a stranger's strap
        waitUntil { main.mineFragment?.deviceName != null }
        main.findViewById<View>(R.id.llheartrate).performClick()
        val own = Robolectric.buildActivity(StudentTrainActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        waitUntil { shown(own.get(), R.id.tvName) == listOf("李雷") }
        val address = "C4:7C:8D:00:00:11"
        // A nearby strap that isn't the member's must not be read.
        Straps.advertise("HRM 0099", "C4:7C:8D:00:00:99")
        Straps.advertise("H10 0011", address)
        Straps.connect(address)
        Straps.heartRate(address, 132)
        // Intensity is the reading over 220 minus age; for example, at age 29, 13200 / 191 = 69.1,
        // shown as 69%.
        val percent = (132 * 100f / (220 - DateFormatter.getAge("1995-03-01"))).toInt() // of the maximum by age
        assertEquals(listOf("132", "$percent%"), shown(own.get(), R.id.training_card_hr, R.id.training_card_intensity))
        // The own training screen is torn down before the class entry, so it stops reading the
        // strap.
        own.pause().stop().destroy()

        // the online-class entry: the member enters the running class, the card follows the strap, back leaves it
        main.findViewById<View>(R.id.llOnlineclass).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == StudentWebTrainActivity::class.java.name }
        val web = Robolectric.buildActivity(StudentWebTrainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Opening the class screen puts 李雷 into the running class on the server.
        waitUntil { backend.server.courses(venue).single().endsWith(" in:[$li] off:false") }
        waitUntil { shown(web, R.id.tvTitle) == listOf("张教练的课") }
        Straps.heartRate(address, 141)
        // The same bracelet now feeds the class card.
        assertEquals("141", shown(web, R.id.training_card_hr).single())
        web.onBackPressed()
        waitUntil { web.isFinishing }
        // Back takes the member out of the class while it keeps running, now at session 1.
        assertEquals(listOf("$room pt_pro_public session:1 in:[] off:false"), backend.server.courses(venue))
    }
}
