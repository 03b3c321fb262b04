/*
 * Checks, under Robolectric, the entries on the main screen's record and motion tabs that lead
 * through the member list StudentActivity, for a coach signed in to a venue seeded by cityEast and
 * trainLi. signedInCoach seeds the data and signs in, tab switches tabs and returns the shown
 * fragment's view, and members opens an entry and waits for the four rows; each test uses them in
 * that order. The tests check which screen a picked member leads to for each TYPE, the figures on
 * the member detail for two months and the motion tab's other entries. The last test checks that
 * the list still shows members from its stored copy once the server cannot be reached.
 */
package cn.pelvolor.takewithone.ui.record

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.marketing.row
import cn.pelvolor.takewithone.ui.marketing.started
import cn.pelvolor.takewithone.ui.marketing.texts
import cn.pelvolor.takewithone.ui.photo.PhotoActivity
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import cn.pelvolor.takewithone.ui.student.NewStudentDetailActivity
import cn.pelvolor.takewithone.ui.student.cityEast
import cn.pelvolor.takewithone.ui.student.monthStart
import cn.pelvolor.takewithone.ui.student.trainLi
import cn.pelvolor.takewithone.ui.train.MetronomeActivity
import cn.pelvolor.takewithone.ui.train.SelectStudentForTestActivity
import cn.pelvolor.takewithone.ui.train.TipActivity
import cn.pelvolor.takewithone.ui.train.TrainActivity
import cn.pelvolor.takewithone.ui.trainplan.TrainPlanActivity
import cn.pelvolor.takewithone.settled
import cn.pelvolor.takewithone.waitUntil
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Calendar

/** The record and motion tabs' member entries: StudentActivity by TYPE, a member's detail and the motion tab's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MemberPickTest {

    @get:Rule
    val backend = Backend()

    /**
     * Seeds the venue, gives c.li their sessions, signs in and waits for the record tab's view,
     * then returns the main screen with c.li's id.
     */
    private fun signedInCoach(): Pair<MainActivity, Int> {
        val c = backend.cityEast()
        c.trainLi(backend.server)
        val main = started(c.login, MainActivity::class.java)
        waitUntil { main.recordFragment?.view != null }
        return main to c.li
    }

    private fun MainActivity.tab(motion: Boolean): View {
        findViewById<View>(if (motion) R.id.tvMotion else R.id.tvRecord).performClick()
        // Runs the queued main-thread work so the fragment switch is finished before requireView,
        // which throws if the fragment has no view yet.
        ShadowLooper.idleMainLooper()
        return (if (motion) motionFragment else recordFragment)!!.requireView()
    }

    /** The member list that the entry opens, once it lists the venue's four people. */
    private fun MainActivity.members(tab: View, entry: Int, type: Int?): StudentActivity {
        tab.findViewById<View>(entry).performClick()
        val list = started(this, StudentActivity::class.java)
        // extras?.get yields null when the intent carries no TYPE, which is what the plain
        // member-list entry is expected to send.
        assertEquals(type, list.intent.extras?.get("TYPE"))
        // Waiting on the row count makes the clicks that follow land on loaded rows.
        waitUntil { list.findViewById<RecyclerView>(R.id.rvContent).childCount == 4 }
        return list
    }

    @Test
    fun aCoachPicksAMemberForEachTypeAndWithoutTypeSeesTheirFiguresForThePickedMonth() {
        val (main, li) = signedInCoach()
        val motion = main.tab(true)
        assertEquals(listOf("运动", "心率训练", "团课", "在线课", "台阶测试", "训练计划", "节拍器", "会员照片", "心率设备"), texts(motion))
        // Each triple is an entry, the TYPE it must put on the list, and the screen a picked
        // member must start.
        val types = listOf(Triple(R.id.cn_xinlv, 3, TrainActivity::class.java), Triple(R.id.llTrainPlan, 5, TrainPlanActivity::class.java),
            Triple(R.id.llMetronome, 6, MetronomeActivity::class.java), Triple(R.id.llPhoto, 1, PhotoActivity::class.java),
            Triple(R.id.addSteroMetric, 2, PhysicalFitNessTestActivity::class.java))
        for ((entry, type, screen) in types) {
            // Every entry but addSteroMetric is on the motion tab; addSteroMetric is on the record
            // tab, so the tab is chosen again on each round.
            val list = main.members(main.tab(entry != R.id.addSteroMetric), entry, type)
            assertEquals("会员人数:4人", list.findViewById<TextView>(R.id.tvVenuePeoples).text)
            list.findViewById<RecyclerView>(R.id.rvContent).row("李雷").performClick()
            // The picked screen is read as an Intent, so its class and the VALUE member are
            // checked without building it.
            val picked = shadowOf(list).nextStartedActivity
            assertEquals(screen.name, picked.component!!.className)
            assertEquals(li, (picked.getSerializableExtra("VALUE") as StudentBean).id)
            // the training, step test and plans take the member along and leave the list
            assertEquals(type in listOf(3, 5, 6), list.isFinishing)
        }

        // With no TYPE, the list leads to the member's detail instead of a motion screen.
        val list = main.members(main.tab(false), R.id.llStudentList, null)
        list.findViewById<RecyclerView>(R.id.rvContent).row("李雷").performClick()
        val detail = started(list, NewStudentDetailActivity::class.java)
        val text = { id: Int -> detail.findViewById<TextView>(id).text.toString() }
        // 李雷: this month 300.5 + 200 kcal, 120 + 80 C.K, 2 days, 45 + 30 minutes; 400 kcal the month before; the 团课 last
        waitUntil { text(R.id.tvMovementName) == "团课" && text(R.id.tvMonthCle) == "500.5" }
        // 900.5 is the all-time kcal: this month's 500.5 plus the earlier month's 400. 75 is 45 +
        // 30 minutes.
        assertEquals(listOf("李雷", "900.5", "500.5", "200", "2", "75"), listOf(R.id.tvName, R.id.tv_TotalClk, R.id.tvMonthCle,
            R.id.tvMonthCK, R.id.tvMonthDay, R.id.tvMonthTime).map(text))

        detail.findViewById<View>(R.id.tvMonth).performClick()
        // Clicking tvMonth shows a dialog, and getLatestDialog takes it so that its picker can be
        // driven directly.
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<WheelDatePicker>(R.id.dateMessagePicker)
        val before = Calendar.getInstance().apply { timeInMillis = monthStart(1) }
        // Calls the picker's own listener, with its first child as the year wheel and its third as
        // the month wheel.
        picker.onItemSelected(picker.getChildAt(0) as WheelPicker, before[Calendar.YEAR], 0)
        // The wheel's month is 1-based while Calendar.MONTH is 0-based: for April, MONTH is 3, so
        // the data passed is 4 and the position is 3.
        picker.onItemSelected(picker.getChildAt(2) as WheelPicker, before[Calendar.MONTH] + 1, before[Calendar.MONTH])
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // The label takes the yyyy-MM form of the chosen month, which also checks the year when
        // the month before falls in the previous year.
        assertEquals(SimpleDateFormat("yyyy-MM").format(before.time), text(R.id.tvMonth))
        // 400 kcal with 100 C.K, one day and 60 minutes is the single session of the earlier
        // month.
        waitUntil { text(R.id.tvMonthCle) == "400" }
        assertEquals(listOf("100", "1", "60"), listOf(R.id.tvMonthCK, R.id.tvMonthDay, R.id.tvMonthTime).map(text))
    }

    @Test
    fun theMotionTabsOtherEntriesAndTheRecordTabsTipOpenTheirScreens() {
        val (main, _) = signedInCoach()
        // Clicks the entry on the given tab and hands back the screen started from main.
        val open = { tab: View, entry: Int, screen: Class<out Activity> ->
            tab.findViewById<View>(entry).performClick()
            started(main, screen)
        }
        open(main.tab(true), R.id.cn_tuanke, DeviceActivity::class.java)
        open(main.tab(true), R.id.cn_online, DeviceWebActivity::class.java)
        open(main.tab(true), R.id.cn_taijie, SelectStudentForTestActivity::class.java)
        // The tip entry is on the record tab, not the motion tab.
        open(main.tab(false), R.id.ivTip, TipActivity::class.java)
    }

    @Test
    fun theMemberListShowsTheMembersOfItsLastLoadWhenTheServerCannotBeReached() {
        val (main, _) = signedInCoach()
        // The first visit loads the members from the server, and then the list is closed.
        main.members(main.tab(false), R.id.llStudentList, null).finish()
        val dao = RoomTakeWithOneDatabase.getDatabase(main).getStudentDao()
        waitUntil { runBlocking { dao.getAll() }.size == 4 } // the loaded list is kept in tb_student
        settled(main) // the main screen's own loads are answered before the server goes
        System.setProperty("takewithone.baseUrl", "http://127.0.0.1:1/") // the server can no longer be reached
        // This second visit can only fill the list from the stored table.
        val list = main.members(main.tab(false), R.id.llStudentList, null)
        // The header count is also filled while offline.
        assertEquals("会员人数:4人", list.findViewById<TextView>(R.id.tvVenuePeoples).text)
        // Typing 梅 filters by name, and only one of the four names contains it, so one row
        // remains.
        list.findViewById<TextView>(R.id.etSearch).text = "梅"
        waitUntil { list.findViewById<RecyclerView>(R.id.rvContent).childCount == 1 }
        assertEquals("韩梅梅", list.findViewById<RecyclerView>(R.id.rvContent).getChildAt(0).findViewById<TextView>(R.id.name).text)
    }
}
