/*
 * Robolectric tests for the body-data comparison of one member, seeded on the stub server with
 * three body records and album photos for two of those days. The flow passes from
 * StereoMetricDataActivity through MakeComparisonActivity, where the start and end dates are
 * picked, to CreateVolumeComparisonActivity. There the measure table is extended and two album
 * photos are chosen through SportsAlbumActivity and CorpActivity. The poster is then kept on the
 * server, and ComparisonDetailsActivity shows and shares it. Each screen is built by hand from the
 * intent its predecessor started, and pause and resume stand in for returning to it. Other tests
 * cover the date checks and the member list and record list.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.DataB
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.marketing.stereoMetric.StereoMetricActivity
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.Analytics
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** A member's body-data comparison poster: StereoMetricDataActivity's 创建体测对比, the days, the photos, the poster, its share. */
@RunWith(RobolectricTestRunner::class)
class BodyPosterTest {

    @get:Rule
    val backend = Backend()

    private var venue = 0
    /**
     * The member as the screens receive it under the VALUE extra.
     */
    private lateinit var student: StudentBean

    @Before
    fun coachWithAMemberHisBodyDataAndAlbum() {
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        // The venue is created with the "pro" edition and the true flag, and the coach holds the
        // coach role.
        venue = backend.server.addVenueForUser(coach, "健身馆", "pro", true, "coach")
        val id = backend.server.addUser("13800000001", "李会员", 2, "1995-03-02")
        backend.server.addVenueUser(venue, id, false)
        // The first two records hold five measures each, so weight and bust can be compared
        // between 03-01 and 06-01.
        backend.server.addBodyData(venue, id, "2024-03-01", mapOf("weight" to "75", "body_fat" to "30", "waistline" to "85", "BMI" to "26.6", "bust" to "95"))
        backend.server.addBodyData(venue, id, "2024-06-01", mapOf("weight" to "70", "body_fat" to "27", "waistline" to "80", "BMI" to "24.8", "bust" to "92"))
        // The latest record holds only weight; it lists first in the record list and lies outside
        // the compared range.
        backend.server.addBodyData(venue, id, "2024-09-01", mapOf("weight" to "68"))
        // A small 60×80 JPEG served as every album photo, enough for the cropper to show and cut.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // Photos exist only on the two compared days, so the album's first day has an image to
        // pick.
        for (day in listOf("2024-03-01", "2024-06-01")) backend.server.addPhoto(venue, id, day, jpeg)
        // Stores the coach's session and venue as if signed in earlier, so screens can be built
        // directly without LoginActivity.
        startSignedIn("""{"user_id":$coach}""", """{"id":$venue}""")
        // Built from JSON, so the bean has exactly the fields the screens read.
        student = Gson().fromJson("""{"id":$id,"name":"李会员","icon_url":"","no":"","sex":2}""", StudentBean::class.java)
    }

    /** Waits while the clock runs (Picasso's batches, the screens' delays). */
    private fun waitRunning(condition: () -> Boolean) = waitUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); condition() }

    /**
     * Reads a TextView's current text as a String.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens a date field's picker and turns it to the day. */
    private fun pickDate(screen: Activity, field: Int, year: Int, month: Int, day: Int) {
        screen.findViewById<View>(field).performClick()
        // DatePicker months are zero-based, so March is passed as 2.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<DatePicker>(R.id.datePicker).updateDate(year, month - 1, day)
    }

    /** The rows of a comparison table: "measure past now change". */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .map { row -> listOf(R.id.tvName, R.id.tvPast, R.id.tvNow, R.id.tvChange).joinToString(" ") { row.findViewById<TextView>(it).text } }

    /** Takes the first photo of the album from the side's day back and crops it (img1: start, img2: end). */
    private fun choosePhoto(poster: ActivityController<CreateVolumeComparisonActivity>, button: Int) {
        // The button opens the album, whose intent tells it which side the photo is for.
        poster.get().findViewById<View>(button).performClick()
        val album = Robolectric.buildActivity(SportsAlbumActivity::class.java, shadowOf(poster.get()).nextStartedActivity).setup()
        val days = album.get().findViewById<RecyclerView>(R.id.recyclerView)
        // The album loads its days and their images asynchronously, and Picasso needs the clock to
        // run, hence waitRunning.
        waitRunning { days.childCount > 0 && days.getChildAt(0).findViewById<RecyclerView>(R.id.rvImages).childCount > 0 }
        days.getChildAt(0).findViewById<RecyclerView>(R.id.rvImages).getChildAt(0).performClick()
        val crop = Robolectric.buildActivity(CorpActivity::class.java, shadowOf(album.get()).nextStartedActivity).setup().get()
        waitRunning { crop.findViewById<ImageView>(R.id.crop_view).drawable != null }
        crop.findViewById<View>(R.id.btnCrop).performClick()
        // Cropping finishes the crop screen with a result.
        assertTrue(crop.isFinishing)
        // Resuming the album delivers the crop's return, after which the album finishes itself.
        album.pause().resume() // back on the album, which closes after a crop
        assertTrue(album.get().isFinishing)
        // Resuming the poster screen is what brings the cropped photo back onto it.
        poster.pause().resume()
    }

    @Test
    fun aPosterComparesTheChosenDaysWithTwoAlbumPhotosAndIsShared() {
        val data = Robolectric.buildActivity(StereoMetricDataActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val web = data.findViewById<WebView>(R.id.mWebView)
        // The H5 page is addressed by the member's id and the venue id as query parameters.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("user_id=${student.id}&venue_id=$venue"))
        // the page's 对比记录 tab tells the screen so (window.android.setTitleText); the button then makes a comparison
        val page = shadowOf(web).getJavascriptInterface("android")
        // Calls the interface method by reflection, as the page's script would, since its class is
        // only known at run time.
        page.javaClass.getMethod("setTitleText", String::class.java).invoke(page, "对比记录")
        waitUntil { text(data, R.id.button_enter) == "创建体测对比" }
        data.findViewById<View>(R.id.button_enter).performClick()

        val make = Robolectric.buildActivity(MakeComparisonActivity::class.java, shadowOf(data).nextStartedActivity).setup().get()
        pickDate(make, R.id.startTime, 2024, 3, 1)
        pickDate(make, R.id.endTime, 2024, 6, 1)
        // 92 days from 2024-03-01 to 2024-06-01: March 31, April 30 and May 31.
        assertEquals("92", text(make, R.id.duration))
        make.findViewById<View>(R.id.nextStep).performClick()
        // Moving to the next step closes the date screen once the range is checked against the
        // server's body data.
        waitUntil { make.isFinishing }

        val poster = Robolectric.buildActivity(CreateVolumeComparisonActivity::class.java, shadowOf(make).nextStartedActivity).setup()
        val p = poster.get()
        // The poster writes dates without zero padding, as 2024-3-1.
        assertEquals(listOf("李会员", "92", "2024-3-1", "2024-6-1"), listOf(R.id.userName, R.id.days, R.id.text7, R.id.text8).map { text(p, it) })
        val table = p.findViewById<RecyclerView>(R.id.modular2)
        // Five rows come from the chosen range's data; row 1 is weight, 75 → 70 giving a change of
        // -5.0kg.
        waitRunning { table.childCount == 5 }
        assertEquals("体重 75kg 70kg -5.0kg", rows(table)[1])
        // one more measure: 胸围
        p.findViewById<View>(R.id.addBtn).performClick()
        val more = p.findViewById<RecyclerView>(R.id.addRecy)
        // The add list offers seven measures; the fourth is bust, per the assertion that follows.
        waitRunning { more.childCount == 7 }
        more.getChildAt(3).performClick()
        p.findViewById<View>(R.id.confirm).performClick()
        waitRunning { table.childCount == 6 }
        // The added bust row is appended last: 95 → 92, a change of -3.0cm.
        assertEquals("胸围 95cm 92cm -3.0cm", rows(table)[5])
        choosePhoto(poster, R.id.img1)
        choosePhoto(poster, R.id.img2)
        // The second image's button becomes visible only once both photos are chosen.
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.imgBtn2).visibility)
        p.findViewById<EditText>(R.id.coachContext).setText("继续保持")
        p.findViewById<View>(R.id.nextBtn).performClick()

        waitRunning { shadowOf(p).peekNextStartedActivity() != null }
        // Exactly one poster must be kept for the member; its id is what the details page is
        // opened with.
        val (id, fields) = backend.server.posters(student.id).entries.single()
        val kept = Gson().fromJson(fields, JsonObject::class.java)
        // append_type is a JSON array, so it is compared by its serialised form and the primitives
        // by their string value.
        assertEquals(listOf("2024-3-1", "2024-6-1", "92", "继续保持", "[\"bust\"]"),
            listOf("start_time", "end_time", "totalDay", "coach_remarks", "append_type").map { kept.get(it).run { if (isJsonPrimitive) asString else toString() } })
        // Both photos and the QR code were uploaded to the stub server before the poster was kept.
        for (url in listOf("start_url", "end_url", "qrcode_url")) assertTrue(url, kept.get(url).asString.startsWith(backend.server.baseUrl() + "files/"))

        // the poster (an H5 page of the kept comparison), then shared to WeChat
        val details = Robolectric.buildActivity(ComparisonDetailsActivity::class.java, shadowOf(p).nextStartedActivity).setup().get()
        assertTrue(shadowOf(details.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.endsWith("?id=$id"))
        details.findViewById<View>(R.id.generate).performClick()
        // The generate button offers saving to the phone and sharing to WeChat friends or Moments.
        assertTrue(listOf("保存到手机", "微信好友", "朋友圈").all { it in Screens.texts(details) })
        // Sharing writes the poster image to external storage, which must exist first.
        ShadowEnvironment.addExternalDir("storage") // the shared storage, to which the app has access to all files
        details.findViewById<View>(R.id.wx).performClick()
        // The flag in Analytics' preferences shows that the share went through the WeChat entry.
        assertTrue(Analytics.preferences.getBoolean("isWXEntry", false))
    }

    @Test
    fun theEndMustFollowTheStartAndTheRangeMustHoldBodyData() {
        val make = Robolectric.buildActivity(MakeComparisonActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        pickDate(make, R.id.startTime, 2024, 6, 2)
        pickDate(make, R.id.endTime, 2024, 6, 2)
        // An end equal to the start is refused with a toast.
        assertEquals("结束时间必须晚于开始时间哦～", ShadowToast.getTextOfLatestToast())
        // The refused end date is cleared.
        assertEquals("", text(make, R.id.endTime))
        make.findViewById<View>(R.id.nextStep).performClick()
        // Nothing starts while the end is empty.
        assertEquals(null, shadowOf(make).nextStartedActivity)

        pickDate(make, R.id.endTime, 2024, 8, 1) // no body data from 6-2 to 8-1
        make.findViewById<View>(R.id.nextStep).performClick()
        // The server has records on 06-01 and 09-01 but none between 06-02 and 08-01, so the
        // prompt shows and the flow stops.
        waitUntil { make.findViewById<View>(R.id.prompt).visibility == View.VISIBLE }
        assertEquals(null, shadowOf(make).nextStartedActivity)
    }

    @Test
    fun theMemberListAndTheRecordListOpenTheirDetails() {
        val list = Robolectric.buildActivity(StereoMetricActivity::class.java).setup().get()
        val members = list.findViewById<RecyclerView>(R.id.rvContent)
        // The list holds both venue people, but their order is not asserted, so rows are matched
        // by name.
        waitRunning { members.childCount == 2 } // the venue's people: the coach and the member
        val names = (0..1).map { members.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(setOf("张教练", "李会员"), names.toSet())
        members.getChildAt(names.indexOf("李会员")).performClick()
        // A member row opens the member detail screen.
        assertEquals(TuPoStudentDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)

        val records = Robolectric.buildActivity(DataShowListActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.recycler)
        waitRunning { rows.childCount == 3 }
        // Records are listed newest first.
        assertEquals(listOf("2024-09-01", "2024-06-01", "2024-03-01"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvTime).text.toString() })
        // A row shows weight, body fat, waist and BMI; bust is not among them.
        assertEquals("体重 70  体脂 27  腰围 80  BMI 24.8", rows.getChildAt(1).findViewById<TextView>(R.id.tvValues).text.toString())

        val record = Gson().fromJson("""{"salt":"b7","time":"2024-06-01"}""", DataB::class.java)
        // The detail takes the record under the DataB extra and loads the page by its salt alone.
        val detail = Robolectric.buildActivity(CervixDetailActivity::class.java, Intent().putExtra("DataB", record)).setup().get()
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.endsWith("cervixDetail?salt=b7"))
    }
}
