/*
 * Covers a member's photo album and the body-data entry under Robolectric, with the Backend rule's
 * server as the only data source. member() stores a coach, a venue and a member, signs in, and
 * returns the bean that the screens receive as "VALUE"; each test calls it first. The photo test
 * follows one camera picture through capture, upload, the per-day grid and the viewer, ending with
 * its deletion. The other test checks that saving needs a weight and then stores the entry.
 */
package cn.pelvolor.takewithone.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.ui.student.staminaTest.InputDataActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoTest {

    /**
     * Holds the fake server that member() fills and the assertions read back.
     */
    @get:Rule
    val backend = Backend()

    /** A coach signed in at a venue with one member; the member as StudentActivity passes it ("VALUE"). */
    private fun member(): StudentBean {
        // The member is attached to the coach's venue. Signing in comes last, so the screens find
        // all of this on their first request.
        val coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(coach, "健身馆", "pro", true, "coach")
        val id = backend.server.addUser("13800000001", "李会员", 2, "1995-03-02")
        backend.server.addVenueUser(venue, id, false)
        startSignedIn("""{"user_id":$coach}""", """{"id":$venue}""")
        // The JSON carries the id the server assigned, so requests made with this bean reach the
        // stored member.
        return Gson().fromJson("""{"id":$id,"name":"李会员","icon_url":"","no":"","sex":2}""", StudentBean::class.java)
    }

    @Test
    fun aPhotoTakenWithTheCameraIsUploadedShownAndDeleted() {
        val student = member()
        val photo = Robolectric.buildActivity(PhotoActivity::class.java,
            Intent().putExtra("VALUE", student)).setup().get()
        // The empty album is reported with a toast once the first load returns, so the test waits
        // for it before adding a photo.
        waitUntil { ShadowToast.getTextOfLatestToast() == "还未给该学员添加任何照片." }

        photo.findViewById<android.view.View>(R.id.ivAdd).performClick()
        photo.findViewById<android.view.View>(R.id.ivTakePhoto).performClick()
        // The capture is only recorded, not run, so the test plays the camera's part itself.
        val camera = shadowOf(photo).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // the camera writes its picture where the screen asked (EXTRA_OUTPUT)
        val shot = File(Environment.getExternalStorageDirectory(), "Pictures/temp.jpeg").apply { parentFile!!.mkdirs() }
        // The picture must be on disk before the result is delivered, because the result carries
        // no data and the screen reads the file.
        shot.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null)

        // The server count and the toast are awaited separately; the count can change before the
        // screen reacts.
        waitUntil { backend.server.photoCount(student.id) == 1 }
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传成功" }
        val days = photo.findViewById<RecyclerView>(R.id.rlPhotos)
        // The outer list holds one entry per day, and each entry holds its own grid of thumbnails.
        waitUntil { days.adapter!!.itemCount == 1 && days.childCount == 1 }
        val grid = days.getChildAt(0).findViewById<RecyclerView>(R.id.rv_photo)
        // The date label and the thumbnail are filled after binding, so both are polled.
        waitUntil { days.getChildAt(0).findViewById<TextView>(R.id.tv_date).text.isNotEmpty() && grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        val viewer = Robolectric.buildActivity(ShowImgActivity::class.java, shadowOf(photo).nextStartedActivity).setup().get()
        // The viewer's counter shows the position over the total.
        assertEquals("1/1", viewer.findViewById<TextView>(R.id.tvPage).text.toString())

        viewer.findViewById<android.view.View>(R.id.ivDelete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Deletion needs the positive button of the confirmation dialog.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The viewer closes once the server has removed the photo.
        waitUntil { viewer.isFinishing }
        assertEquals(0, backend.server.photoCount(student.id))
        // Renders the album screen to an image file under target for inspection.
        Screens.png(photo, File("target/photo-album.png"))
    }

    @Test
    fun bodyDataNeedsAWeightAndIsKeptForTheMember() {
        // Body data is entered on the stamina test's input screen, which is started with the same
        // extra.
        val student = member()
        val input = Robolectric.buildActivity(InputDataActivity::class.java,
            Intent().putExtra("VALUE", student)).setup().get()
        assertTrue("李会员" in Screens.texts(input))
        // Saving without a weight shows a toast and sends nothing.
        input.findViewById<TextView>(R.id.btnSave).performClick()
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), backend.server.bodyData(student.id))

        input.findViewById<EditText>(R.id.etTime).setText("2024-03-01")
        input.findViewById<EditText>(R.id.etWeight).setText("62.5")
        input.findViewById<EditText>(R.id.etBodyFat).setText("24")
        // Body fat is entered too, but the server's summary line holds only the date and the
        // weight.
        input.findViewById<TextView>(R.id.btnSave).performClick()
        // The screen finishes after a successful save.
        waitUntil { input.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("2024-03-01: 62.5"), backend.server.bodyData(student.id))
    }
}
