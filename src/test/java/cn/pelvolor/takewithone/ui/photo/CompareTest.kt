/*
 * Drives the before-and-after comparison flow end to end under Robolectric, using the Backend
 * rule's in-process server. Setup stores a coach, a venue and a member with three physical tests
 * last month, then signs in. Robolectric records started intents without running them, so each
 * test builds the next activity by hand from the intent the previous screen started. The first
 * test picks a range on the calendar and adds two cropped camera photos to the report, then checks
 * the stored comparison and both ways of reopening it. The second test checks the refusals for a
 * missing range and for missing photos, with takePhoto carrying the camera-and-crop round trip for
 * both tests.
 */
package cn.pelvolor.takewithone.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.CropActivity
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import com.google.gson.Gson
import com.haibin.calendarview.BaseView
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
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
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** A member's before-and-after comparison report (PhotoActivity's 创建对比) and the past ones (查看记录). */
@RunWith(RobolectricTestRunner::class)
class CompareTest {

    /**
     * Test data goes into this rule's server before any screen starts, and the assertions read
     * back from it what the screens stored.
     */
    @get:Rule
    val backend = Backend()

    /**
     * Ids that the server returns during setup; the first test expects the coach id inside the
     * stored comparison.
     */
    private var coach = 0
    private var venue = 0
    private lateinit var student: StudentBean
    /** Last month, "yyyy-MM", where the member's physical tests lie. */
    private val month = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.let { String.format("%04d-%02d", it[Calendar.YEAR], it[Calendar.MONTH] + 1) }

    /**
     * Users, venue membership and tests must exist before startSignedIn, because the screens fetch
     * them once they start.
     */
    @Before
    fun coachWithAMemberAndThreeTests() {
        coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(coach, "健身馆", "", true, "coach")
        val id = backend.server.addUser("13800000001", "李会员", 2, "1995-03-02")
        backend.server.addVenueUser(venue, id, false)
        // The weights fall from 75 to 71.8. Days 3 and 20 bound the range tapped later, giving 20
        // − 3 = 17 days, and day 12 is the only test inside the range used by the second test. The
        // first weight is an integer, which the report shows as "75.0kg".
        for ((day, w) in listOf("03" to 75, "12" to 73.2, "20" to 71.8))
            backend.server.addPhysicalRecord(venue, id, "$month-$day 09:30:00", mapOf("weight" to w, "height" to 168, "body_fat" to 28, "hips" to 100, "waistline" to 80))
        // This must come before every activity built below.
        startSignedIn("""{"user_id":$coach}""", """{"id":$venue}""")
        // Parsed with Gson so that the bean carries the id the server assigned; it is sent as the
        // "VALUE" extra.
        student = Gson().fromJson("""{"id":$id,"name":"李会员","icon_url":"","no":"","sex":2}""", StudentBean::class.java)
    }

    /** Waits while the clock runs: Picasso hands its pictures over after a delay. */
    private fun waitRunning(condition: () -> Boolean) = waitUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); condition() }

    /** The report screen for the days as CreateCompareActivity passes them. */
    private fun report(start: String, end: String): RecordReportActivity {
        // The member id is sent as a string, and the days as "yyyy-MM-dd" strings.
        val intent = Intent().putExtra("UserId", student.id.toString()).putExtra("StartTime", start).putExtra("EndTime", end)
        return Robolectric.buildActivity(RecordReportActivity::class.java, intent).setup().get()
    }

    /** The rows "measure: start | end" of a report's table. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
        listOf(R.id.tvTitle, R.id.tvLeft, R.id.tvRight).map { row.findViewById<TextView>(it).text }.let { "${it[0]}: ${it[1]} | ${it[2]}" }
    }

    /** Takes a picture with the camera for a slot (flOld / flNow) and crops it, as the report screen asks. */
    private fun takePhoto(report: RecordReportActivity, slot: Int) {
        // The round trip runs in this order: the slot opens a chooser dialog, and its camera
        // button starts a capture for result. The picture is written to the file the screen reads,
        // and the capture result is delivered. The screen then starts CropActivity for result, and
        // the crop screen's own result goes back to the report.
        report.findViewById<View>(slot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo).performClick()
        val camera = shadowOf(report).nextStartedActivityForResult
        // mkdirs lets the stream open even when the Pictures folder does not exist yet. The file
        // must be written before the result arrives, because RESULT_OK comes with no data and the
        // screen reads the picture from this path.
        File(Environment.getExternalStorageDirectory(), "Pictures/temp.jpeg").apply { parentFile!!.mkdirs() }
            .outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val cropping = shadowOf(report).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropActivity::class.java, cropping.intent).setup().get()
        // The crop must not finish before its image has loaded.
        waitRunning { crop.findViewById<ImageView>(R.id.cropImageView).drawable != null }
        crop.findViewById<View>(R.id.tvFinish).performClick()
        waitUntil { crop.isFinishing }
        // resultIntent is read only after the crop screen is finishing, so it holds what tvFinish
        // set.
        shadowOf(report).receiveResult(cropping.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
    }

    @Test
    fun aComparisonOfTheChosenDaysIsMadeWithTwoPhotosAndListed() {
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        photo.findViewById<View>(R.id.tvCreate).performClick()
        // The chooser screen is built from the intent the album's create button started.
        val choose = Robolectric.buildActivity(CreateCompareActivity::class.java, shadowOf(photo).nextStartedActivity).setup().get()
        choose.findViewById<View>(R.id.ivPre).performClick() // last month: its test days are marked
        // The calendar's first child is taken as the month grid. Its days list holds the cells in
        // grid order, including the leading and trailing days of the adjacent months.
        val days = choose.findViewById<CalendarView>(R.id.cvDate).getChildAt(0) as BaseView
        // The marks appear only after the tests are fetched, so the count is polled until all
        // three are in.
        waitUntil { days.days.count { it.hasScheme } == 3 }
        assertEquals(listOf(3, 12, 20), days.days.filter { it.hasScheme }.map { it.day })
        for (day in listOf(3, 20)) { // a tap on each end of the range
            // isInMonth skips cells of the adjacent months that carry the same day number.
            val cell = days.days.indexOfFirst { it.isInMonth && it.day == day }
            // The grid has 7 columns and 6 rows, so a cell's centre is half a cell past its
            // corner. For cell 10 (column 3, row 1), x = 3.5 × width / 7 and y = 1.5 × height / 6.
            val x = (cell % 7 + 0.5f) * days.width / 7
            val y = (cell / 7 + 0.5f) * days.height / 6
            days.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        }
        choose.findViewById<View>(R.id.tvOk).performClick()

        val report = Robolectric.buildActivity(RecordReportActivity::class.java, shadowOf(choose).nextStartedActivityForResult.intent).setup().get()
        // The coach's name appears only once the report's data has loaded, so it marks when the
        // header and table are ready.
        waitUntil { report.findViewById<TextView>(R.id.tvCocahName).text == "张教练" }
        assertEquals(listOf("李会员", "17 天", "$month-03", "$month-20"), listOf(R.id.tvUserName, R.id.tvDay, R.id.tvStartTime, R.id.tvEndTime)
            .map { report.findViewById<TextView>(it).text.toString() })
        val table = report.findViewById<RecyclerView>(R.id.rvVs)
        waitUntil { table.childCount == 9 }
        // The table compares the first and the last test inside the range, so the middle weight,
        // 73.2, does not appear.
        assertEquals("体重: 75.0kg | 71.8kg", rows(table)[0]) // the first and the last test of the range
        takePhoto(report, R.id.flOld)
        waitRunning { report.findViewById<ImageView>(R.id.ivOld).drawable != null }
        takePhoto(report, R.id.flNow)
        waitRunning { report.findViewById<ImageView>(R.id.ivNew).drawable != null }
        report.findViewById<EditText>(R.id.etContent).setText("坚持训练")
        // With both pictures and a text in place, this uploads the comparison; the report finishes
        // on success.
        report.findViewById<View>(R.id.tvCreate).performClick()

        waitUntil { report.isFinishing }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        // The server's summary holds the range, coach id, text, number of pictures and the kept
        // measures. Eight keys are stored, while the table shows nine rows.
        assertEquals(listOf("$month-03 ~ $month-20 by $coach: 坚持训练, 2 pictures, [weight, body_fat, visceral_fat, muscle_mass, hips, leg, arm, waistline]"),
            backend.server.contrasts(student.id))
        // After the upload, the report has started the detail screen, which shows the stored
        // comparison.
        val detail = Robolectric.buildActivity(RecordReportDetailActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.etContent).text.toString() == "坚持训练" }
        assertTrue(listOf("李会员", "张教练", "17 天", "$month-03", "$month-20").all { it in Screens.texts(detail) })

        // the past comparisons, from the album's 查看记录
        photo.findViewById<View>(R.id.tvShowRecord).performClick()
        val past = Robolectric.buildActivity(ComparisonRecordActivity::class.java, shadowOf(photo).nextStartedActivity).setup().get()
        val list = past.findViewById<RecyclerView>(R.id.rlRecords)
        waitUntil { list.childCount == 1 }
        assertEquals("$month-03 ~ $month-20", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        list.getChildAt(0).performClick()
        // A tap on a record opens its detail screen.
        assertEquals(RecordReportDetailActivity::class.java.name, shadowOf(past).nextStartedActivity.component!!.className)
    }

    @Test
    fun aComparisonNeedsBothDaysAndBothPhotosAndOneTestIsBothItsEnds() {
        // Started without any days, the state before the user taps the calendar.
        val choose = Robolectric.buildActivity(CreateCompareActivity::class.java, Intent().putExtra("UserId", student.id.toString())).setup().get()
        choose.findViewById<View>(R.id.tvOk).performClick()
        assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast())
        // The refusal starts no report.
        assertEquals(null, shadowOf(choose).nextStartedActivity)

        // a range with one test: it is the start and the end
        val report = report("$month-10", "$month-15")
        val table = report.findViewById<RecyclerView>(R.id.rvVs)
        waitUntil { table.childCount == 9 }
        assertEquals("体重: 73.2kg | 73.2kg", rows(table)[0])
        table.getChildAt(8).performClick() // BMI, the last row, is taken out of the comparison
        // The picture checks come in order: the start picture first, then the end picture.
        report.findViewById<View>(R.id.tvCreate).performClick()
        assertEquals("请选择开始图片", ShadowToast.getTextOfLatestToast())
        takePhoto(report, R.id.flOld)
        waitRunning { report.findViewById<ImageView>(R.id.ivOld).drawable != null }
        report.findViewById<View>(R.id.tvCreate).performClick()
        assertEquals("请选择结束图片", ShadowToast.getTextOfLatestToast())
        // Neither refusal reached the server.
        assertEquals(emptyList<String>(), backend.server.contrasts(student.id))
    }
}
