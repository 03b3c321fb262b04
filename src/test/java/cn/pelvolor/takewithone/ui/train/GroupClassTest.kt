/*
 * Robolectric tests for group classes, driven from DeviceWebActivity's set-up screen into
 * GroupWebTrainActivity with simulated heart-rate straps from Straps. @Before seeds a venue with
 * three members, two venue sensors and a third-party bracelet model that one member has bound,
 * then signs the coach in. Each test turns Bluetooth on and starts the service before the screens,
 * so scans can begin. Server state is read back through courses(venue), a string of room id, class
 * kind, session, members in and an off flag. Card rows are read only after forcing a layout.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.ui.record.DeviceWebActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The group class from its set-up screen (the record tab will start it): a private class with the
 * members picked, each member's strap (the venue sensor handed to them, else their own bracelet)
 * read through BleService onto the member's card, the class ended; a public class that takes in
 * each member whose strap is read, and is taken up again when the set-up screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class GroupClassTest {

    @get:Rule
    val backend = Backend()

    private var venue = 0
    private var li = 0
    private var wang = 0
    /**
     * Venue sensor no. 1; the tests hand it to 李会员.
     */
    private var sensor = 0

    @Before
    fun coachWithMembersAndSensors() {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(coach, "城东馆", "", true, "coach")
        li = backend.server.addUser("13800000001", "李会员", 1, "1994-03-01")
        wang = backend.server.addUser("13800000002", "王会员", 2, "1990-01-01")
        listOf(li, wang, backend.server.addUser("13800000003", "赵会员", 1, "1988-08-08")).forEach { backend.server.addVenueUser(venue, it, false) }
        // Two venue sensors; only the first is ever handed to a member, so C3D4 belongs to nobody.
        sensor = backend.server.addHrSensor(venue, "A1B2", "1")
        backend.server.addHrSensor(venue, "C3D4", "2")
        // Registers the H10 bracelet model, so a bound bracelet's advertised name can be matched.
        backend.server.addThirdHrsensor("polar", "Polar", "H10", "H10")
        backend.server.bindBracelet(wang, venue, "H10 77", "H10") // 王会员 wears her own bracelet
        val login = backend.signIn("13912345678")
        // Both the next screen and the app's current venue must be ready, since the set-up screen
        // loads the venue's members.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null && APP.instance.venue != null }
    }

    /** The texts of a list's rows, read by the views that each row kind has. */
    private fun rows(list: RecyclerView, vararg ids: Int): List<String> {
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        // An unattached RecyclerView lays out no children, so it is measured and laid out at
        // 1000×1000 before its child views are read.
        list.measure(exactly, exactly)
        list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { i -> ids.joinToString(" ") { list.getChildAt(i).findViewById<TextView>(it).text } }
    }

    private fun toastAfter(click: () -> Unit): String? {
        // Cleared first, so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset()
        click()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Takes (and removes) the next intent the activity started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun aPrivateClassShowsItsMembersLiveAndEnds() {
        // From now on the server links sensor A1B2 to 李会员.
        backend.server.handSensor(sensor, li) // 李会员 wears venue sensor no. 1
        Straps.bluetoothOn()
        Straps.service()
        // The class kind follows the picks: with members picked the start button reads 定向课 and
        // starts a private class.
        val setUp = Robolectric.buildActivity(DeviceWebActivity::class.java).setup().get()
        val members = setUp.findViewById<RecyclerView>(R.id.rvPublicDevice)
        waitUntil { rows(members, R.id.tvName) == listOf("张教练", "李会员", "王会员", "赵会员") }
        val start = setUp.findViewById<TextView>(R.id.tvStart)
        // a member picked and dropped again: a private class needs at least one
        members.getChildAt(3).performClick()
        members.getChildAt(3).performClick()
        // Picking and unpicking the same row leaves the count at zero.
        assertEquals("定向课（0人）", start.text)
        assertEquals("定向课至少指定一位学员上课", toastAfter { start.performClick() })
        members.getChildAt(1).performClick()
        members.getChildAt(2).performClick()
        assertEquals("定向课（2人）", start.text)
        val search = setUp.findViewById<EditText>(R.id.etWebSearch)
        // A filtered list still counts picks made outside the filter.
        search.setText("李") // a picked member is found once, still picked
        waitUntil { rows(members, R.id.tvName) == listOf("李会员") }
        assertEquals("定向课（2人）", start.text)
        search.setText("")
        waitUntil { rows(members, R.id.tvName).size == 4 }
        start.performClick()
        val intent = started(setUp)
        assertEquals(GroupWebTrainActivity::class.java.name, intent.component?.className)
        // Starting the class also closes the set-up screen.
        assertTrue(setUp.isFinishing)

        val group = Robolectric.buildActivity(GroupWebTrainActivity::class.java, intent).setup().get()
        val cards = group.findViewById<RecyclerView>(R.id.rvCard)
        // Picked members get a card at once, showing 00 until a reading arrives.
        waitUntil { rows(cards, R.id.userName, R.id.tvHr) == listOf("李会员 00", "王会员 00") }
        assertEquals("定向课", group.findViewById<TextView>(R.id.tvTitle).text)
        val room = backend.server.courses(venue).single()
        // The server has opened a private class with nobody in yet and not ended.
        assertTrue(room, room.contains(" pt_pro_private session:") && room.endsWith(" in:[] off:false"))

        // the straps: 李会员's venue sensor and 王会员's bracelet; an unknown strap nearby stays out
        Straps.advertise("HRM A1B2", "C4:7C:8D:00:00:01")
        Straps.advertise("H10 77", "C4:7C:8D:00:00:02")
        // C3D4 advertises but is handed to nobody, so it must not add a card.
        Straps.advertise("HRM C3D4", "C4:7C:8D:00:00:03")
        Straps.connect("C4:7C:8D:00:00:01")
        Straps.connect("C4:7C:8D:00:00:02")
        Straps.heartRate("C4:7C:8D:00:00:01", 150)
        Straps.heartRate("C4:7C:8D:00:00:02", 96)
        // Readings reach the cards without waiting, matched by strap: the venue sensor for 李, the
        // own bracelet for 王.
        assertEquals(listOf("李会员 150", "王会员 96"), rows(cards, R.id.userName, R.id.tvHr))
        // Each member with a reading is reported to the server as in the class.
        waitUntil { backend.server.courses(venue).single().endsWith(" in:[$li, $wang] off:false") }
        // the intensity (of the heart-rate reserve) as the calculator works it out, once a second per member
        waitUntil { rows(cards, R.id.userHrPercent).none { it == "00%" } }

        group.findViewById<View>(R.id.btnClassOver).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        waitUntil { group.isFinishing }
        // Ending records the room id with the members who were in.
        assertEquals(listOf("${room.substringBefore(' ')} [$li, $wang]"), backend.server.endedSessions(venue))
        // An ended class is reset to session 0 with nobody in, and its off flag is set.
        assertTrue(backend.server.courses(venue).single().endsWith(" session:0 in:[] off:true"))
    }

    @Test
    fun aPublicClassShowsEachMemberOnceTheirStrapIsReadAndIsTakenUpAgain() {
        backend.server.handSensor(sensor, li)
        Straps.bluetoothOn()
        Straps.service()
        val setUp = Robolectric.buildActivity(DeviceWebActivity::class.java).setup().get()
        // Starting with no picks makes a public class.
        setUp.findViewById<View>(R.id.tvWebStart).performClick()
        val group = Robolectric.buildActivity(GroupWebTrainActivity::class.java, started(setUp)).setup().get()
        val cards = group.findViewById<RecyclerView>(R.id.rvCard)
        val scanner = shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
        // Once scanning starts, the members are loaded and no one has a card yet.
        waitUntil { scanner.activeScans.isNotEmpty() } // the members are loaded and their straps looked for
        assertEquals("公开课", group.findViewById<TextView>(R.id.tvTitle).text)
        val room = backend.server.courses(venue).single()
        assertTrue(room, room.contains(" pt_pro_public session:") && room.endsWith(" in:[] off:false"))
        assertEquals(emptyList<String>(), rows(cards, R.id.userName))

        // every member whose strap is read comes in, in the order of the first readings
        Straps.advertise("H10 77", "C4:7C:8D:00:00:02")
        Straps.advertise("HRM A1B2", "C4:7C:8D:00:00:01")
        Straps.connect("C4:7C:8D:00:00:02")
        Straps.connect("C4:7C:8D:00:00:01")
        Straps.heartRate("C4:7C:8D:00:00:02", 101)
        // Cards appear in the order of first readings: 王 connected first and read first.
        assertEquals(listOf("王会员 101"), rows(cards, R.id.userName, R.id.tvHr))
        Straps.heartRate("C4:7C:8D:00:00:01", 88)
        assertEquals(listOf("王会员 101", "李会员 88"), rows(cards, R.id.userName, R.id.tvHr))
        assertEquals("2人", group.findViewById<TextView>(R.id.tvStudent).text)
        // The server's in list keeps that same order.
        waitUntil { backend.server.courses(venue).single().endsWith(" in:[$wang, $li] off:false") }

        // the set-up screen, opened again, takes up the running class instead of opening another
        val again = Robolectric.buildActivity(DeviceWebActivity::class.java).setup().get()
        // Instead of a new class, the set-up screen starts the class screen with the running
        // room's id.
        waitUntil { shadowOf(again).peekNextStartedActivity()?.hasExtra("ROOMID") == true }
        val takeUp = started(again)
        assertEquals(room.substringBefore(' '), takeUp.getStringExtra("ROOMID"))
        val second = Robolectric.buildActivity(GroupWebTrainActivity::class.java, takeUp).setup().get()
        waitUntil { second.findViewById<TextView>(R.id.tvTitle).text == "公开课" }
        // Taking the class up again changes nothing on the server; the same two members remain in.
        assertEquals(room.substringBefore(" in:") + " in:[$wang, $li] off:false", backend.server.courses(venue).single())
    }
}
