/*
 * Exercises the training-plan screens against the test server. It covers the plan list with
 * copying, drag reordering and deleting, the history screen, the action library with custom
 * actions, building and re-editing a plan, the refusals for empty input, a private class with a
 * heart-rate strap and a photo, and the report screens. Each test first calls member, which fills
 * the id fields that later server calls need and returns the member as a StudentBean parsed from
 * JSON. Screens are chained with start, opening the screen a click has launched. Results are
 * awaited with waitUntil on row counts, toasts or server readouts such as plans and customActions.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.action.ActionsActivity
import cn.pelvolor.takewithone.ui.mine.drag
import cn.pelvolor.takewithone.ui.mine.start
import com.aigestudio.wheelpicker.WheelPicker
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment
import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.widget.EndClassButton
import java.io.File
import java.util.concurrent.TimeUnit
import cn.pelvolor.takewithone.waitUntil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * All tests here run under Robolectric and use the Backend rule's server.
 */
@RunWith(RobolectricTestRunner::class)
class TrainPlanTest {

    /**
     * A new rule per test, so ids and plans never carry over between tests.
     */
    @get:Rule
    val backend = Backend()

    /**
     * The venue, coach, squat and plank ids are set only by member(), and stay 0 until it runs, so
     * every test must call member() first.
     */
    private var venue = 0
    private var coach = 0
    private var squat = 0
    private var plank = 0

    /** A coach signed in at a venue with a member and a library of two groups; the member as StudentActivity passes it. */
    private fun member(): StudentBean {
        coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(coach, "健身馆", "", true, "coach")
        val id = backend.server.addUser("13800000001", "李会员", 2, "1995-03-02")
        backend.server.addVenueUser(venue, id, false)
        // Two actions go in the first group, counted by number and weight, and one goes in the
        // second, counted by time. Only the squat and plank ids are kept, for building plans.
        squat = backend.server.addLibraryAction("腿部", "深蹲", "num_weight")
        backend.server.addLibraryAction("腿部", "箭步蹲", "num_weight")
        plank = backend.server.addLibraryAction("核心", "平板支撑", "time")
        // The coach is signed in after the seeding, and the test waits until the login screen has
        // launched its next screen.
        val login = backend.signIn("13912345678")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        // The member is built directly from JSON rather than loaded. max_hr 185 is the base for
        // the class test's intensity: 150 / 185 = 81%.
        return Gson().fromJson("""{"id":$id,"name":"李会员","icon_url":"","no":"","sex":2,"birthday":"1995-03-02",
            "property":{"height":165,"weight":55.0,"max_hr":185,"static_hr":60}}""", StudentBean::class.java)
    }

    /**
     * Only laid-out children, so an index is a screen position, not an adapter position.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /**
     * Rows whose layout has no tvDate yield null and are dropped.
     */
    private fun dates(rv: RecyclerView) = rows(rv).mapNotNull { it.findViewById<TextView>(R.id.tvDate)?.text?.toString() }

    @Test
    fun theMembersPlansAreListedCopiedSortedDeletedAndShownByDate() {
        val student = member()
        // Each string is one set: action id, count, weight, seconds. "$squat 12 40.0 0" reads back
        // as 12/40.0.
        val first = backend.server.addPlan(venue, student.id, coach, "$squat 12 40.0 0", "$squat 10 45.0 0")
        val second = backend.server.addPlan(venue, student.id, coach, "$plank 0 0.0 60")
        val screen = Robolectric.buildActivity(TrainPlanActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvPlans)
        // Two plans plus one more row. That row is the add entry, which is the only row when there
        // are no plans, as the next test relies on.
        waitUntil { rv.childCount == 3 }
        assertTrue("李会员" in Screens.texts(screen))
        assertTrue("+ 添加训练计划" in Screens.texts(screen))

        // Copies the plank plan. plans(…, false) gives each plan's actions as name×sets, and the
        // copy comes last.
        rows(rv)[1].findViewById<View>(R.id.tvCopy).performClick()
        // Three plans plus the add row.
        waitUntil { rv.adapter!!.itemCount == 4 }
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("深蹲×2", "平板支撑×1", "平板支撑×1"), backend.server.plans(student.id, false))

        // drag the first plan below the second (as the touch helper does) and let go
        val callback = (TrainPlanActivity::class.java.getDeclaredField("callback\$delegate").apply { isAccessible = true }
            .get(screen) as Lazy<*>).value as ItemTouchHelper.Callback
        // Holds the adapter's list itself, so later reloads can be seen through this reference.
        val shown = (rv.adapter as cn.pelvolor.takewithone.ui.trainplan.adapter.TrainPlanAdapter).items
        // onMove swaps the first two rows locally, and the snapshot taken next records that order.
        callback.onMove(rv, rv.getChildViewHolder(rows(rv)[0]), rv.getChildViewHolder(rows(rv)[1]))
        val dragged = shown.toList()
        // The server order changes only after clearView, the point where the drag is let go.
        callback.clearView(rv, rv.getChildViewHolder(rows(rv)[1]))
        waitUntil { backend.server.plans(student.id, false) == listOf("平板支撑×1", "深蹲×2", "平板支撑×1") }
        // An identity check: a reload fills the list with new objects, so the first item is no
        // longer the dragged one.
        waitUntil { shown[0] !== dragged[0] } // the list as the stand-in now sends it
        // After the move, the second plan leads and the first plan follows it.
        assertEquals(listOf(second, first), shown.take(2).map { it.id })

        // Row 0 is now the plank plan, so the squat plan and the copy remain.
        rows(rv)[0].findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(listOf("深蹲×2", "平板支撑×1"), backend.server.plans(student.id, false))
        // Two plans plus the add row.
        assertEquals(3, rv.adapter!!.itemCount)

        screen.findViewById<View>(R.id.tvMore).performClick()
        val more = start(screen, TrainPlanMoreActivity::class.java).get()
        val history = more.findViewById<RecyclerView>(R.id.rvPlans)
        // The history screen lists only the two plans, without the add row.
        waitUntil { history.childCount == 2 }
        assertEquals(2, dates(history).size)
        assertTrue(rows(history).all { it.findViewById<View>(R.id.tvShare).visibility == View.GONE }) // no class held yet
        rows(history)[0].findViewById<View>(R.id.tvDelete).performClick() // the history deletes a plan too
        // Deleting a plan from the history also closes that screen, and the server keeps one plan.
        waitUntil { more.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, backend.server.plans(student.id, false).size)
    }

    /** The action library's row (header or action) that shows this text. */
    private fun ActionsActivity.row(text: String): View {
        val rv = findViewById<RecyclerView>(R.id.rvChild)
        // The library loads asynchronously, so the test waits for the text before picking the row.
        // Rows without a text view give null and never match.
        waitUntil { rows(rv).any { it.findViewById<TextView>(R.id.text)?.text?.toString() == text } }
        return rows(rv).first { it.findViewById<TextView>(R.id.text)?.text?.toString() == text }
    }

    /** The custom-action dialog: name, counted by time or not, group; then save. */
    private fun saveAction(name: String, time: Boolean, group: Int) {
        // Uses the most recent dialog, so the add or edit dialog must already be open.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<RadioButton>(if (time) R.id.rbTime else R.id.rbNumWeight).isChecked = true
        val groups = dialog.findViewById<RecyclerView>(R.id.rvGroups)
        // member seeds exactly two groups; index 0 is the first group and index 1 the second.
        waitUntil { groups.childCount == 2 }
        // The click goes to the radio view inside the row, not to the row itself.
        groups.getChildAt(group).findViewById<View>(R.id.rb_action).performClick()
        dialog.findViewById<View>(R.id.tvSave).performClick()
    }

    @Test
    fun aPlanIsMadeFromLibraryAndCustomActionsAndEdited() {
        val student = member()
        // The controller is kept so that pause and resume can later bring the list back to the
        // front.
        val screen = Robolectric.buildActivity(TrainPlanActivity::class.java, Intent().putExtra("VALUE", student)).setup()
        val plans = screen.get()
        val list = plans.findViewById<RecyclerView>(R.id.rvPlans)
        // With no plans, only the add entry is shown, and tapping it opens the action library.
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        val library = start(plans, ActionsActivity::class.java).get()
        library.row("平板支撑")
        // The group list shows an all entry first, followed by the two seeded groups in order.
        assertEquals(listOf("全部", "腿部", "核心"), rows(library.findViewById(R.id.rvParent)).map { (it as TextView).text.toString() })

        library.findViewById<View>(R.id.tvAdd).performClick()
        // The custom action is saved as timed, in the second group.
        saveAction("弹力带划船", time = true, group = 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "添加成功" }
        // A custom row has a more button, which reopens the dialog with the name filled in.
        library.row("弹力带划船").findViewById<View>(R.id.moreButton).performClick()
        assertEquals("弹力带划船", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etName).text.toString())
        // Saving again edits the same action, changing its name and counting mode. customActions
        // shows one entry, name(mode), so no second action was created.
        saveAction("弹力带下拉", time = false, group = 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "编辑成功" }
        assertEquals(listOf("弹力带下拉(num_weight)"), backend.server.customActions(coach))

        // The second group shows three rows: the header, the plank and the edited custom action.
        rows(library.findViewById(R.id.rvParent))[2].performClick() // the 核心 group only
        waitUntil { library.findViewById<RecyclerView>(R.id.rvChild).childCount == 3 }
        // The inner linearLayout is clicked to pick the action for the plan.
        library.row("弹力带下拉").findViewById<View>(R.id.linearLayout).performClick()
        // Switches back to the first group to pick the squat too, so two actions are confirmed.
        rows(library.findViewById(R.id.rvParent))[1].performClick()
        library.row("深蹲").findViewById<View>(R.id.linearLayout).performClick()
        library.findViewById<View>(R.id.tvConfirm).performClick()

        val add = start(library, AddTrainPlanActivity::class.java).get()
        val actions = add.findViewById<RecyclerView>(R.id.rvTrains)
        waitUntil { actions.childCount == 2 }
        // The row is found by name, so the test does not depend on row order.
        val squatRow = rows(actions).first { it.findViewById<TextView>(R.id.action_name).text == "深蹲" }
        // The first set row of the squat.
        val set = squatRow.findViewById<RecyclerView>(R.id.action_child_list).getChildAt(0)
        set.findViewById<View>(R.id.tv_available_number).performClick()
        // Turns the wheel to 12 for the count; the second wheel below sets the weight to 40.
        ShadowDialog.getLatestDialog().findViewById<WheelPicker>(R.id.picker_number).drag(12)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        set.findViewById<View>(R.id.strength).performClick()
        ShadowDialog.getLatestDialog().findViewById<WheelPicker>(R.id.picker).drag(40)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertEquals("40.0", set.findViewById<TextView>(R.id.strength).text.toString())
        squatRow.findViewById<View>(R.id.add_child_row).performClick() // the next set repeats the last
        add.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // plans(…, true) adds each set as count/weight. The custom action, now counted by number,
        // has one untouched set of 0/0.0.
        assertEquals(listOf("深蹲×2 12/40.0 12/40.0, 弹力带下拉×1 0/0.0"), backend.server.plans(student.id, true))

        // The list reloads when shown again and now has the new plan plus the add row.
        screen.pause().resume() // back on the plan list
        waitUntil { list.childCount == 2 }
        list.getChildAt(0).performClick()
        val preview = start(plans, PreviewClassActivity::class.java).get()
        waitUntil { preview.findViewById<RecyclerView>(R.id.rvTrains).childCount == 2 }
        preview.findViewById<View>(R.id.tvReEdit).performClick()
        val edit = start(preview, AddTrainPlanActivity::class.java).get()
        val editRows = edit.findViewById<RecyclerView>(R.id.rvTrains)
        waitUntil { editRows.childCount == 2 }
        // The first row is the squat. One more set copies the last one, giving three sets of
        // 12/40.0.
        editRows.getChildAt(0).findViewById<View>(R.id.add_child_row).performClick()
        edit.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { edit.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("深蹲×3 12/40.0 12/40.0 12/40.0, 弹力带下拉×1 0/0.0"), backend.server.plans(student.id, true))
    }

    @Test
    fun emptyNamesEmptyPlansAndTheLastActionAreRefusedAndOnlyOwnActionsChange() {
        val student = member()
        // The library is opened directly with the SelectAction and Student extras, not from a plan
        // list.
        val library = Robolectric.buildActivity(ActionsActivity::class.java, Intent().putExtra("SelectAction", true)
            .putExtra("Student", student)).setup().get()
        library.row("深蹲")
        library.findViewById<View>(R.id.tvAdd).performClick()
        // A name of only spaces is refused with the add-failed toast.
        saveAction("  ", time = false, group = 0)
        waitUntil { ShadowToast.getTextOfLatestToast() == "添加失败" }
        saveAction("壶铃摆", time = false, group = 0)
        waitUntil { ShadowToast.getTextOfLatestToast() == "添加成功" }
        assertEquals(false, (library.row("深蹲") as com.daimajia.swipe.SwipeLayout).isSwipeEnabled) // the library's own stay as they are
        library.row("壶铃摆").findViewById<View>(R.id.moreButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(emptyList<String>(), backend.server.customActions(coach))

        library.findViewById<View>(R.id.tvConfirm).performClick() // nothing picked
        val add = start(library, AddTrainPlanActivity::class.java).get()
        // Saving with no actions picked is refused, and the server keeps no plan.
        add.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "添加失败" }
        assertEquals(emptyList<String>(), backend.server.plans(student.id, false))

        // AddTrainPlanActivity is started directly with two actions in the ACTIONS extra.
        val two = Robolectric.buildActivity(AddTrainPlanActivity::class.java, Intent().putExtra("Student", student)
            .putExtra("ACTIONS", arrayListOf(cn.pelvolor.takewithone.data.Action(true, false, "", 1, squat, "深蹲", "", "", 0, "num_weight"),
                cn.pelvolor.takewithone.data.Action(true, false, "", 2, plank, "平板支撑", "", "", 0, "time")))).setup().get()
        val rv = two.findViewById<RecyclerView>(R.id.rvTrains)
        waitUntil { rv.childCount == 2 }
        rv.getChildAt(1).findViewById<View>(R.id.delete_action).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rv.childCount == 1 }
        // Deleting the last action is refused with a toast and opens no dialog.
        rv.getChildAt(0).findViewById<View>(R.id.delete_action).performClick()
        assertEquals("这是最后一个动作、请添加新动作后再进行删除.", ShadowToast.getTextOfLatestToast())
        // The plan is saved with the squat's one default set, as 深蹲×1.
        two.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { two.isFinishing }
        assertEquals(listOf("深蹲×1"), backend.server.plans(student.id, false))
    }

    /** From the member's plan list: the plan's preview, then its class. */
    private fun startClass(student: StudentBean): StartClassActivity {
        val plans = Robolectric.buildActivity(TrainPlanActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.rvPlans)
        // One plan plus the add row.
        waitUntil { list.childCount == 2 }
        list.getChildAt(0).performClick()
        val preview = start(plans, PreviewClassActivity::class.java).get()
        preview.findViewById<View>(R.id.tvStartClass).performClick()
        return start(preview, StartClassActivity::class.java).get()
    }

    @Test
    fun aPrivateClassTakesTheStrapsHeartRateAndAPhotoAndEndsWithItsSession() {
        val student = member()
        backend.server.addPlan(venue, student.id, coach, "$squat 12 40.0 0", "$plank 0 0.0 60")
        val address = "C4:7C:8D:00:00:02"
        // Bluetooth is on, the permission granted and the strap advertised before the service
        // starts. The class screen's device dialog then lists the strap as soon as it opens.
        Straps.bluetoothOn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN)
        Straps.advertise("HRM 7788", address)
        Straps.service()
        val klass = startClass(student)
        waitUntil { klass.findViewById<RecyclerView>(R.id.rvTrainPlans).childCount == 2 } // the plan's actions
        // The class screen opens this device dialog by itself.
        val devices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvDevice)
        waitUntil { devices.childCount == 1 }
        assertEquals("HRM 7788", devices.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        devices.getChildAt(0).performClick()
        Straps.connect(address) // the picked strap answers the picker
        waitUntil { klass.findViewById<View>(R.id.clInfo).visibility == View.VISIBLE }
        assertEquals("设备号:HRM 7788", klass.findViewById<TextView>(R.id.tvDevice).text.toString())
        Straps.connect(address) // and the heart-rate service
        Straps.heartRate(address, 96)
        // The clock moves one second between the two readings; both end up in the session, 96 and
        // 150.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Straps.heartRate(address, 150)
        assertEquals("150", klass.findViewById<TextView>(R.id.tvHr).text.toString())
        // 150 / 185 = 0.81, shown as 81%.
        assertEquals("81%", klass.findViewById<TextView>(R.id.tvSxerciseStrength).text.toString()) // of the member's 185

        klass.findViewById<View>(R.id.ivTakePhoto).performClick()
        val camera = shadowOf(klass).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The test writes the photo the camera would have taken: a 40×30 JPEG at this path, which
        // the upload then reads.
        val shot = File(Environment.getExternalStorageDirectory(), "Pictures/temp.jpeg").apply { parentFile!!.mkdirs() }
        shot.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Sends the camera's result back to the class screen, which then uploads the photo.
        shadowOf(klass).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitUntil { backend.server.planPhotoCount(student.id) == 1 }
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传成功" }

        val end = klass.findViewById<EndClassButton>(R.id.btnClassOver) // held until its ring is full
        val now = SystemClock.uptimeMillis()
        // Only a press is sent, with no release, so the button is held. 1600 ms of clock lets its
        // ring fill.
        end.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        waitUntil { klass.isFinishing }
        assertEquals("下课成功", ShadowToast.getTextOfLatestToast())
        // The session keeps both readings in the order they were taken.
        assertEquals(listOf(96, 150), backend.server.sessionHeartRates(student.id))
        // The held plan is marked 已上课.
        assertEquals(listOf("深蹲×1, 平板支撑×1 已上课"), backend.server.plans(student.id, false))
        val report = shadowOf(klass).nextStartedActivity
        assertEquals(WebActivity::class.java.name, report.component!!.className)
        assertEquals("运动报表分享页", report.getStringExtra("TITLE"))
    }

    @Test
    fun theCoachsWordsAndTheReportShowEachActionsBestSet() {
        val student = member()
        // Squat sets 12×40.0, 8×50.0, 10×50.0, 15×9.5; plank sets 45 s and 60 s.
        backend.server.addPlan(venue, student.id, coach, "$squat 12 40.0 0", "$squat 8 50.0 0", "$squat 10 50.0 0", "$squat 15 9.5 0",
            "$plank 0 0.0 45", "$plank 0 0.0 60")
        val plans = Robolectric.buildActivity(TrainPlanActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.rvPlans)
        waitUntil { list.childCount == 2 }
        list.getChildAt(0).performClick()
        val preview = start(plans, PreviewClassActivity::class.java).get()

        // The same steps run twice, once with words and once with none.
        for (words in listOf("动作标准", "")) {
            preview.findViewById<View>(R.id.tvCreateReport).performClick()
            val trainer = start(preview, TrainerWordsActivity::class.java).get()
            trainer.findViewById<EditText>(R.id.etContent).setText(words)
            // The counter shows the text length out of 100: 4/100, then 0/100.
            assertEquals("${words.length}/100", trainer.findViewById<TextView>(R.id.tvIndex).text.toString())
            trainer.findViewById<View>(R.id.tvNext).performClick()
            val report = start(trainer, TrainReportActivity::class.java).get()
            val rv = report.findViewById<RecyclerView>(R.id.rvTrainInfo)
            waitUntil { rv.childCount == 2 }
            val best = rows(rv).map { row -> listOf(R.id.tvActionName, R.id.tvBody, R.id.tvGroups, R.id.tvBest).joinToString(" ") { row.findViewById<TextView>(it).text } }
            // Among the 50 kg sets, the one with more reps (10 over 8) is shown. The group counts
            // are the set counts, 4 and 2.
            assertEquals(listOf("深蹲 腿部 4组 50kg × 10次", "平板支撑 核心 2组 60秒"), best) // the heaviest set as a number, 9.5 below 50
            if (words.isEmpty()) {
                // With no words, the tip block is hidden.
                assertEquals(View.GONE, report.findViewById<View>(R.id.llTip).visibility)
            } else {
                // With words, the report shows the member, the words and the coach, and saving it
                // as an image succeeds.
                assertTrue(listOf("李会员", "动作标准", "张教练").all { it in Screens.texts(report) })
                report.findViewById<View>(R.id.tvSaveImg).performClick()
                waitUntil { ShadowToast.getTextOfLatestToast() == "保存图片成功" }
            }
        }
    }
}
