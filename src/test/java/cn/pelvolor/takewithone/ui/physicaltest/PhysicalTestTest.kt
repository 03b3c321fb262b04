/*
 * Exercises a member's physical test under Robolectric: value entry through wheel dialogs, the
 * photo and summary page, the stored record and its report, the history list and the per-measure
 * charts. Setup stores a coach, a venue and a member, then waits until APP holds the signed-in
 * user and venue. startTest opens the test screen with the member in the intent. pick drives a
 * value dialog by dragging its wheels, and recordRows reads the records dialog after forcing its
 * list to lay out. Each test builds the next activity from the intent the previous one started.
 */
package cn.pelvolor.takewithone.ui.physicaltest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import com.aigestudio.wheelpicker.WheelPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.BodyMetricFragment
import unnamed.SaveDirectory
import java.io.File
import java.util.concurrent.TimeUnit

/** The physical test of a member (as StudentActivity TYPE 2 starts it), its history and the body data over time. */
@RunWith(RobolectricTestRunner::class)
class PhysicalTestTest {

    /**
     * The rule's server holds all the data the screens fetch, and the tests read stored records
     * back from it.
     */
    @get:Rule
    val backend = Backend()

    private var coach = 0
    private var venue = 0
    /**
     * The outsider test reassigns this before calling startTest, and bean picks up the new id.
     */
    private var member = 0
    /**
     * This is a getter, so each read builds a new bean with the current member id rather than one
     * fixed at construction.
     */
    private val bean get() = StudentBean().apply { id = member; name = "李会员"; sex = 2 }

    @Before
    fun coachSignedInWithAMember() {
        coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(coach, "城东馆", "", true, "coach")
        member = backend.server.addUser("13800000001", "李会员", 2, "1996-04-01")
        backend.server.addVenueUser(venue, member, false)
        startSignedIn("""{"user_id":$coach}""", """{"id":$venue,"name":"城东馆"}""")
        // Signing in completes asynchronously, and a screen started before both fields are set
        // would find no user or venue.
        waitUntil { APP.instance.user != null && APP.instance.venue != null }
    }

    /** Opens the test screen as StudentActivity does and waits for its first page. */
    private fun startTest(): PhysicalFitNessTestActivity {
        // The extras go in a Bundle through putSerializable, under the key "VALUE".
        val intent = Intent(APP.instance, PhysicalFitNessTestActivity::class.java).putExtras(Bundle().apply { putSerializable("VALUE", bean) })
        val test = Robolectric.buildActivity(PhysicalFitNessTestActivity::class.java, intent).setup().get()
        // The first page is the fragment tagged "SUMMARY"; its view exists only after its
        // transaction has run.
        waitUntil { test.supportFragmentManager.findFragmentByTag("SUMMARY")?.view != null }
        return test
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps a row, turns the dialog's wheels by the given steps (a drag, as a finger does) and confirms. */
    private fun pick(a: Activity, row: Int, vararg steps: Int) {
        a.findViewById<View>(row).performClick()
        ShadowLooper.idleMainLooper() // the dialog's show listener puts the wheels on the current value
        val dialog = ShadowDialog.getLatestDialog()
        // mapNotNull keeps only the wheels this dialog has, and zip pairs them with the steps in
        // order, so any surplus steps or wheels are ignored.
        listOf(R.id.wheelPicker, R.id.wheelPicker2, R.id.wv_select_items).mapNotNull { dialog.findViewById<WheelPicker>(it) }
            .zip(steps.toList()).forEach { (wheel, n) ->
                val item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, wheel.resources.displayMetrics)
                val t = SystemClock.uptimeMillis()
                wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 500f, 0))
                wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0f, 500f - n * item, 0))
                wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 500f - n * item, 0))
            }
        // Confirming writes the picked value back to the row.
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** The rows of the records dialog on top: "date value". */
    private fun recordRows(): List<String> {
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The list has no children until it is measured and laid out, so it is given an exact
        // 600×600 box. Rows beyond what fits would be missing from the result.
        val exactly = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
        rows.measure(exactly, exactly)
        rows.layout(0, 0, 600, 600)
        return (0 until rows.childCount).map {
            rows.getChildAt(it).run { "${findViewById<TextView>(R.id.tv_record_time).text} ${findViewById<TextView>(R.id.tv_record_num).text}" }
        }
    }

    @Test
    fun recordingATestWithAPhotoStoresItAndShowsItsReport() {
        val test = startTest()
        assertEquals("体测数据", text(test, R.id.tvTitle))
        test.findViewById<View>(R.id.tvStart).performClick()
        assertEquals("体能数值录入", text(test, R.id.tvTitle))
        assertEquals("输入体重", text(test, R.id.tvWeight))

        pick(test, R.id.rlWeight, 22, 5) // 50.0 -> 72.5
        // height is still missing: Next stays off and a tap on it says what is missing
        assertFalse(test.findViewById<View>(R.id.tvNext).isEnabled)
        test.findViewById<View>(R.id.tvNext).performClick()
        assertEquals("请输入身高", ShadowToast.getTextOfLatestToast())
        assertEquals("体能数值录入", text(test, R.id.tvTitle))

        pick(test, R.id.rlHeight, 0) // 175
        // Body fat starts at 20.0: two whole steps back give 18, and three tenths forward give
        // 18.3.
        pick(test, R.id.rlBodyFat, -2, 3) // 20.0 -> 18.3
        assertEquals(listOf("72.5", "175", "18.3"), listOf(R.id.tvWeight, R.id.tvHeight, R.id.tvBodyFat).map { text(test, it) })
        test.findViewById<View>(R.id.tvNext).performClick()
        assertEquals("围度", text(test, R.id.tvTitle))
        // Before anything is entered, the circumference page labels its next button as a skip.
        assertEquals("跳过", text(test, R.id.tv_next))
        pick(test, R.id.rl_waistline, -3) // 85 -> 82
        test.findViewById<View>(R.id.tv_next).performClick()
        assertEquals("总结性评估", text(test, R.id.tvTitle))

        // one photo from the camera (it writes where the page asked), then the summary
        val photos = test.findViewById<RecyclerView>(R.id.rlPhotos)
        // The list first holds only the add tile; the clock is advanced while polling so that the
        // tile gets laid out.
        waitUntil { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); photos.childCount == 1 } // the add tile
        photos.getChildAt(0).findViewById<View>(R.id.img_coupon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.camera).performClick()
        val camera = shadowOf(test).nextStartedActivityForResult
        File(Environment.getExternalStorageDirectory(), "Pictures/temp.jpeg").apply { parentFile!!.mkdirs() }
            .outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(test).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // Two items: the new photo plus the add tile.
        waitUntil { photos.adapter!!.itemCount == 2 }
        // Clearing the camera intent and earlier intents leaves the report's start as the only one
        // the check below can see.
        shadowOf(test).clearNextStartedActivities()
        test.findViewById<EditText>(R.id.etContent).setText("控制饮食")
        // The counter shows the four characters typed against a limit of 100.
        assertEquals("4/100", text(test, R.id.tvIndex))
        test.findViewById<View>(R.id.tvCreateReport).performClick()

        // The report is started only after the server has accepted the record.
        waitUntil { shadowOf(test).peekNextStartedActivity() != null }
        assertEquals("报告生成成功", ShadowToast.getTextOfLatestToast())
        val stored = backend.server.physicalRecords(member).single()
        // Hips were never picked and are stored as 0, and "images" counts the one uploaded photo.
        assertEquals(listOf(72.5, 175, 18.3, 82, 0, "控制饮食", coach, 1),
            listOf(stored["weight"], stored["height"], stored["body_fat"], stored["waistline"], stored["hips"], stored["summary"], stored["coach_id"], stored["images"]))

        val report = Robolectric.buildActivity(PhysicalReportActivity::class.java, shadowOf(test).nextStartedActivity).setup().get()
        waitUntil { text(report, R.id.tvName) == "李会员" }
        val shown = Screens.texts(report)
        // BMI 72.5 / 1.75² = 23.7 is in the middle band; 18.3% fat for a woman under 40 is lean
        for (t in listOf("72.5 Kg", "175 Cm", "23.7%", "适中", "18.3%", "偏瘦", "82 Cm", "控制饮食")) assertTrue(t, t in shown)
        // Hips of 0 hide their row.
        assertEquals(View.GONE, report.findViewById<View>(R.id.llHips).visibility)
        assertEquals(View.GONE, report.findViewById<View>(R.id.ll5).visibility) // no heart-rate test
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.ll8).visibility)
        report.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存图片成功" }
        // Saving writes exactly one image file into SaveDirectory.
        assertEquals(1, SaveDirectory.getDirectory().listFiles()!!.size)
        // When opened from a new test, back leads to MainActivity rather than to the test screen.
        report.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
    }

    @Test
    fun goingBackClearsTheEntriesAndATestOfSomeoneOutsideTheVenueIsRefused() {
        // The new user is never added to the venue, and bean reads this id, so the whole test acts
        // on the outsider.
        member = backend.server.addUser("13800000002", "王路人", 1, "1990-01-01")
        val test = startTest()
        test.findViewById<View>(R.id.tvStart).performClick()
        pick(test, R.id.rlWeight, 10, 0)
        test.findViewById<View>(R.id.ivBack).performClick() // no earlier test to start from: the entries are cleared
        // The page change runs on the main looper, so the looper is drained before the titles are
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("体测数据", "输入体重"), listOf(text(test, R.id.tvTitle), text(test, R.id.tvWeight)))

        test.findViewById<View>(R.id.tvStart).performClick()
        pick(test, R.id.rlWeight, 10, 0)
        pick(test, R.id.rlHeight, 0)
        pick(test, R.id.rlBodyFat, 0, 0)
        // Next, skip and create report are tapped in turn. With the values complete, the create
        // step reaches the server, which refuses the outsider.
        for (next in listOf(R.id.tvNext, R.id.tv_next, R.id.tvCreateReport)) test.findViewById<View>(next).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "报告生成失败" }
        assertTrue(backend.server.physicalRecords(member).isEmpty())
        // A refused record starts no report.
        assertEquals(null, shadowOf(test).nextStartedActivity)

        // Three backs walk from the summary page through the earlier pages to the first one.
        repeat(3) { test.onBackPressed() }
        assertEquals("体测数据", text(test, R.id.tvTitle))
        test.findViewById<View>(R.id.tvHis).performClick()
        Robolectric.buildActivity(PhysicalHistoryActivity::class.java, shadowOf(test).nextStartedActivity).setup()
        // The history fetch for the outsider fails as well, and the failure is shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "数据获取失败" }
    }

    @Test
    fun theHistoryListsPastTestsNewestFirstAndTheNextTestStartsFromTheLatest() {
        // The id of the older test is kept, to check which record the history opens.
        val first = backend.server.addPhysicalRecord(venue, member, "2024-03-01 09:30:00", mapOf("weight" to 75, "height" to 168, "body_fat" to 30.5, "hips" to 100))
        backend.server.addPhysicalRecord(venue, member, "2024-06-01 10:00:00", mapOf("weight" to 70, "height" to 168, "body_fat" to 27.1, "static_hr" to 62))
        val test = startTest()
        test.findViewById<View>(R.id.tvHis).performClick()
        val history = Robolectric.buildActivity(PhysicalHistoryActivity::class.java, shadowOf(test).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rlRecords)
        waitUntil { list.childCount == 2 }
        // The list is newest first, so the test stored second heads it.
        assertEquals(listOf("评估时间：2024-06-01", "评估时间：2024-03-01"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTime).text.toString() })

        list.getChildAt(1).performClick()
        val opened = shadowOf(history).nextStartedActivity
        // The record id is sent as the string extra "ID".
        assertEquals(first.toString(), opened.getStringExtra("ID"))
        val report = Robolectric.buildActivity(PhysicalReportActivity::class.java, opened).setup().get()
        // The older test's own values are shown, including hips, which the latest test lacks.
        waitUntil { text(report, R.id.tvWeight) == "75 Kg" }
        assertEquals("100 Cm", text(report, R.id.tvHips))
        report.onBackPressed()
        assertEquals(null, shadowOf(report).nextStartedActivity) // opened from the history: back goes back there

        // the new test starts from the latest values, and the wheels open on them
        test.findViewById<View>(R.id.tvStart).performClick()
        // Each value comes from the latest test: 70 is shown as "70.0", and the heart rate of 62
        // exists only in that test.
        assertEquals(listOf("70.0", "168", "27.1", "62"), listOf(R.id.tvWeight, R.id.tvHeight, R.id.tvBodyFat, R.id.tvStaticHr).map { text(test, it) })
        assertTrue(test.findViewById<View>(R.id.tvNext).isEnabled)
        // The wheels open on 70.0, so one whole step and two tenths give 71.2.
        pick(test, R.id.rlWeight, 1, 2)
        assertEquals("71.2", text(test, R.id.tvWeight))
    }

    @Test
    fun bodyDataShowsEachMeasureOverTimeWithItsRecords() {
        // The middle test lacks hips and waist, so those charts use only the other two tests.
        backend.server.addPhysicalRecord(venue, member, "2024-03-01 09:30:00", mapOf("weight" to 75, "height" to 168, "body_fat" to 30, "hips" to 100, "waistline" to 80))
        backend.server.addPhysicalRecord(venue, member, "2024-04-01 09:30:00", mapOf("weight" to 73.2, "height" to 168, "body_fat" to 29))
        backend.server.addPhysicalRecord(venue, member, "2024-06-01 10:00:00", mapOf("weight" to 71.8, "height" to 168, "body_fat" to 27, "hips" to 96, "waistline" to 72))
        // A bare FragmentActivity hosts the fragment on its own, outside the screen it normally
        // sits in.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val weight = BodyMetricFragment.newInstance(BodyMetricFragment.typeWeight, bean, 25.4f)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, weight).commitNow()
        val view = weight.requireView()
        fun shown(id: Int) = view.findViewById<TextView>(id).text.toString()
        // The current value is the latest weight, and the initial value is the oldest one, as the
        // next assertion shows.
        waitUntil { shown(R.id.tvCurrentValue) == "71.8" }
        assertEquals(listOf("75.0", "2024-06-01", "41kg", "105kg", "肥胖"),
            listOf(R.id.tvInitValue, R.id.tvStatTime, R.id.tvMinValue, R.id.tvMaxValue, R.id.tvBmiTip).map { shown(it) })
        view.findViewById<View>(R.id.ivMore).performClick()
        assertEquals("体重记录", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        // The dialog lists the records oldest first and prints the stored numbers unformatted,
        // unlike "75.0" above.
        assertEquals(listOf("2024-03-01 75", "2024-04-01 73.2", "2024-06-01 71.8"), recordRows())
        ShadowDialog.getLatestDialog().dismiss()

        // waist and hips: only the tests that measured them; the ratio is the latest waist over the latest hips
        val waist = BodyMetricFragment.newInstance(BodyMetricFragment.typeWaist, bean, -1f)
        // replace removes the weight fragment, so only the waist fragment's view is in the
        // container.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, waist).commitNow()
        val waistView = waist.requireView()
        waitUntil { waistView.findViewById<TextView>(R.id.tvCurrentValue).text == "72.0" }
        // "96.0" is the latest hips value, and the ratio 72 / 96 = 0.75 is shown rounded to one
        // decimal as "0.8".
        assertEquals(listOf("腰", "80.0", "96.0", "0.8"), listOf(R.id.tvTitle, R.id.tvInitValue, R.id.tvCurrentValue2, R.id.tvWHP)
            .map { waistView.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, waistView.findViewById<View>(R.id.clWHP).visibility)
        waistView.findViewById<View>(R.id.ivMore).performClick() // hips first, then the waist
        assertEquals(listOf("2024-03-01 100", "2024-06-01 96"), recordRows())
        // The waist radio button switches the same dialog to the waist records.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rb_waist).performClick()
        assertEquals(listOf("2024-03-01 80", "2024-06-01 72"), recordRows())
    }
}
