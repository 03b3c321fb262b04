package cn.pelvolor.takewithone.ui.train

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The step test from its member list (the motion tab will start it): the metronome screen, a strap
 * found and connected, three minutes of stepping and one of recovery, the session and its report.
 * BleService's readings take their time from the clock the test moves (its package is instrumented).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cn.pelvolor.takewithone.ble"])
class StepTestTest {

    @get:Rule
    val backend = Backend()

    private val address = "C4:7C:8D:00:00:07"

    /** The texts of a list's rows (a member's name, a test's heart rates, a strap's name). */
    private fun rows(list: RecyclerView): List<String> {
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly)
        list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.tvName, R.id.tvRecordHr, R.id.name).firstNotNullOf { row.findViewById<TextView>(it) }.text.toString()
        }
    }

    @Test
    fun aMembersStepTestIsTimedRecordedAndListedUnderTheMember() {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "城东馆", "", true, "coach")
        val member = backend.server.addUser("13800000001", "李会员", 1, "1994-03-01")
        backend.server.addVenueUser(venue, member, false)
        val wang = backend.server.addUser("13800000002", "王会员", 2, "1990-01-01")
        backend.server.addVenueUser(venue, wang, false)
        val login = backend.signIn("13912345678")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null && APP.instance.venue != null }
        Straps.bluetoothOn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN)
        val service = Straps.service()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }

        val picker = Robolectric.buildActivity(SelectStudentForTestActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { rows(list) == listOf("张教练", "李会员", "王会员") }
        list.getChildAt(rows(list).indexOf("李会员")).findViewById<View>(R.id.tvStart).performClick()
        val metronome = Robolectric.buildActivity(MetronomeActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        assertEquals("李会员", metronome.findViewById<TextView>(R.id.tvName).text)

        // the table of heart-rate ranges follows the group picked in it
        metronome.findViewById<View>(R.id.tvStrongTip).performClick()
        val ranges = ShadowDialog.getLatestDialog()
        assertEquals("72~87", ranges.findViewById<TextView>(R.id.tvAHeartRate).text)
        ranges.findViewById<View>(R.id.radOld).performClick()
        assertEquals("70~81", ranges.findViewById<TextView>(R.id.tvAHeartRate).text)
        ranges.dismiss()

        // no strap yet: the start asks for one and opens the device list, where the strap shows up
        ShadowToast.reset()
        metronome.findViewById<View>(R.id.ivAction).performClick()
        assertEquals("请选择设备", ShadowToast.getTextOfLatestToast())
        Straps.advertise("HRM 0007", address)
        val devices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("HRM 0007"), rows(devices))
        devices.getChildAt(0).performClick()
        Straps.connect(address)
        assertEquals("设备号:HRM 0007", metronome.findViewById<TextView>(R.id.tvSelectDevice).text)

        // the start: BleService looks for the strap, ten seconds to find the beat, then four minutes
        metronome.findViewById<View>(R.id.ivAction).performClick()
        val link = Straps.connect(address) // BleService's own link to the strap
        fun beat(bpm: Int, seconds: Long) {
            Straps.heartRate(address, bpm, gatt = link)
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        }
        fun shown(id: Int) = metronome.findViewById<TextView>(id).text.toString()
        beat(100, 11) // at rest
        assertEquals(listOf("还有0秒准备", "04:00"), listOf(shown(R.id.tvTip), shown(R.id.tvTime)))
        repeat(18) { beat(120 + it, 10) } // three minutes of stepping, up to 137
        assertTrue(shown(R.id.tvTip), shown(R.id.tvTip).startsWith("还剩 ")) // the last seconds of stepping
        assertEquals("137", shown(R.id.tvHeartRate))
        repeat(5) { beat(130 - 5 * it, 10) } // sitting down: 130 .. 110
        assertEquals("请立刻让会员坐下休息，继续心率测试 1min", metronome.findViewById<TextView>(R.id.tvTip).text)
        beat(100, 8) // from 240 s after the first reading on: the recovery heart rate (with the first one)
        beat(100, 15)
        waitUntil { shadowOf(metronome).peekNextStartedActivity()?.component?.className == WebActivity::class.java.name }
        val report = shadowOf(metronome).nextStartedActivity
        assertEquals("台阶测试", report.getStringExtra("TITLE"))
        assertEquals(member, report.getIntExtra("UID", 0))
        val session = backend.server.sessionsOf(member).single()
        assertTrue(session, session.startsWith("pt_bench 137 "))

        // the member's row now opens the test under it; a second tap takes it away
        list.getChildAt(rows(list).indexOf("李会员")).performClick()
        waitUntil { rows(list).size == 4 }
        assertTrue(rows(list)[2], rows(list)[2].startsWith("平均心率 "))
        assertTrue(rows(list)[2], rows(list)[2].endsWith("最高心率 137  恢复心率 100"))
        list.getChildAt(rows(list).indexOf("李会员")).performClick()
        waitUntil { rows(list).size == 3 }

        // the next member's test on the same screen: its own clock, metronome and session
        metronome.findViewById<View>(R.id.llUser1).performClick()
        val members = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { "王会员" in rows(members) }
        members.getChildAt(rows(members).indexOf("王会员")).performClick()
        metronome.findViewById<View>(R.id.llSelectDevice1).performClick() // the strap was let go at the end of the test
        Straps.advertise("HRM 0007", address)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        Straps.connect(address)
        metronome.findViewById<View>(R.id.ivAction).performClick() // BleService still holds its link
        beat(90, 11)
        assertEquals("还有0秒准备", shown(R.id.tvTip))
        repeat(25) { beat(110, 10) }
        waitUntil { backend.server.sessionsOf(wang).isNotEmpty() }
        assertTrue(backend.server.sessionsOf(wang).single(), backend.server.sessionsOf(wang).single().startsWith("pt_bench 110 "))
    }
}
