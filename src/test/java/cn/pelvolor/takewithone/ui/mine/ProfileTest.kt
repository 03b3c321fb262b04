/*
 * Tests editing the signed-in coach's profile from the settings screen. Text fields go through
 * their own edit screens, sex and birthday through dialogs, and the avatar through a camera
 * result. Each change is checked in the server's stored profile and, where the app keeps a copy,
 * in APP.instance.user and the settings labels. The edit helper opens the screen behind a settings
 * row, types one value and taps save. It returns that screen so a test can wait for it to finish
 * or check it stayed open after a refusal.
 */
package cn.pelvolor.takewithone.ui.mine

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.waitUntil
import com.aigestudio.wheelpicker.WheelPicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job: edit my profile from the settings screen (mine tab, ivSet). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    private var userId = 0
    /**
     * Reads one field from the server's profile for the user. Values keep the server's types, so
     * height is compared as a number, not a string.
     */
    private fun stored(field: String) = backend.server.profile(userId)[field]

    @Before
    fun coach() {
        userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
    }

    /** Opens the edit screen behind `row`, types `value` and taps save. */
    private fun SetActivity.edit(row: Int, cls: Class<out Activity>, field: Int, value: String, save: Int): Activity {
        // The row click starts the edit screen, and start fails unless it is cls.
        findViewById<View>(row).performClick()
        val screen = start(this, cls).get()
        screen.findViewById<EditText>(field).setText(value)
        screen.findViewById<View>(save).performClick()
        // Returns without waiting; the caller decides whether success or refusal is expected.
        return screen
    }

    @Test
    fun nameHeightWeightAndHeartRatesAreSavedAndShownBackOnTheSettingsScreen() {
        val settings = backend.openSettings(phone)
        val set = settings.get()
        // one after another, as a user edits them: each save sends the whole profile as the app holds it
        listOf(
            { set.edit(R.id.llName, EditUserNameActivity::class.java, R.id.etUserName, "李教练", R.id.tvSave) },
            { set.edit(R.id.llHeight, EditUserHeightActivity::class.java, R.id.etUserHeight, "175", R.id.tvHeightSvaer) },
            { set.edit(R.id.llWeight, EditUserWeightActivity::class.java, R.id.etUserWeight, "68.5", R.id.tvSave) },
            { set.edit(R.id.llMaxHeart, EditUserMaxHeartActivity::class.java, R.id.etMax, "190", R.id.tvMaxHRSave) },
            { set.edit(R.id.llMinHeart, EditUserMinHeartActivity::class.java, R.id.etMinHR, "55", R.id.tvMinHRSave) },
        ).forEach { edit -> val screen = edit(); waitUntil { screen.isFinishing } }

        // Each lambda runs only after the previous screen finished, so every save had reached the
        // server. Weight comes back as 68.5, the others as whole numbers.
        assertEquals(listOf("李教练", 175, 68.5, 190, 55), listOf("name", "height", "weight", "max_hr", "static_hr").map(::stored))
        // Resuming the settings screen makes it refresh its labels from the updated user.
        settings.pause().resume()
        // The labels add units to the stored values; for example, height 175 shows as "175cm".
        assertEquals(listOf("李教练", "175cm", "68.5kg", "190bpm", "55bpm"),
            listOf(R.id.tvName, R.id.tvHeights, R.id.tvWeights, R.id.tvMaxHeart, R.id.tvMinHeart).map { set.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun sexIsPickedOnTheWheelAndBirthdayOnTheDatePickerAndBothAreSaved() {
        val set = backend.openSettings(phone).get()
        set.findViewById<View>(R.id.llSex).performClick()
        val wheel = ShadowDialog.getLatestDialog()
        // The coach was seeded with sex 1. One row on selects the female choice, stored as 0.
        wheel.findViewById<WheelPicker>(R.id.wp_left).drag(1)
        wheel.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitUntil { APP.instance.user!!.sex == 0 } // changed once the server has saved it
        // The server holds the same value the app switched to.
        assertEquals(0, stored("sex"))
        assertEquals("女", set.findViewById<TextView>(R.id.tvSex).text.toString())

        set.findViewById<View>(R.id.llBirthDay).performClick()
        val date = ShadowDialog.getLatestDialog()
        // The month is zero-based, so 2 becomes March in the saved "1992-03-08".
        date.findViewById<DatePicker>(R.id.wp_left).updateDate(1992, 2, 8)
        date.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitUntil { APP.instance.user!!.birthday == "1992-03-08" }
        assertEquals("1992-03-08", stored("birthday"))
        assertEquals("1992-03-08", set.findViewById<TextView>(R.id.tvBirthDay).text.toString())
    }

    @Test
    fun aPhotoTakenForTheAvatarIsUploadedAndBecomesTheUsersIcon() {
        // The camera permission is granted first so that tapping take-photo starts the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val set = backend.openSettings(phone).get()
        set.findViewById<View>(R.id.llHeader).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_takephone).performClick()
        // Read as a for-result start; the same intent is handed back in receiveResult below.
        val camera = shadowOf(set).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)

        // the camera app writes the picture where the screen asked it to
        val photo = File(Environment.getExternalStorageDirectory(), "Pictures/temp.jpeg")
        // The Pictures directory may not exist in the test's storage, so it is created before the
        // file is written.
        photo.parentFile!!.mkdirs()
        // An 8x8 JPEG is enough content to compare byte for byte with the uploaded file.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result carries no data intent, so the screen must read the picture from the file it
        // chose.
        shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitUntil { ShadowToast.getTextOfLatestToast() == "头像上传成功" }

        val url = stored("icon_url") as String
        // The url is passed as the failure message, so a wrong url shows in the test output.
        assertTrue(url, url.startsWith(backend.server.baseUrl() + "files/icon_"))
        assertEquals(url, APP.instance.user!!.icon_url)
        // The uploaded file is stored in the server's files directory under the url's last path
        // segment.
        assertArrayEquals(photo.readBytes(), File(backend.server.filesDir(), url.substringAfterLast('/')).readBytes())
    }

    @Test
    fun valuesOutsideTheCheckedRangesOrLeftEmptyAreRefusedAndNothingIsSaved() {
        val set = backend.openSettings(phone).get()
        // A snapshot of the whole profile, compared at the end to show that no refused value was
        // saved.
        val before = backend.server.profile(userId)
        // Each case opens a fresh edit screen from the same settings screen.
        fun refused(row: Int, cls: Class<out Activity>, field: Int, save: Int, value: String, toast: String) {
            val screen = set.edit(row, cls, field, value, save)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // A refusal keeps the edit screen open.
            assertFalse(screen.isFinishing)
        }
        refused(R.id.llName, EditUserNameActivity::class.java, R.id.etUserName, R.id.tvSave, "", "请填写姓名")
        refused(R.id.llHeight, EditUserHeightActivity::class.java, R.id.etUserHeight, R.id.tvHeightSvaer, "", "请填写身高")
        // Each range is tested just outside both bounds: weight at 19.5 and 301, maximum heart
        // rate at 39 and 236, resting heart rate at 39 and 121.
        refused(R.id.llWeight, EditUserWeightActivity::class.java, R.id.etUserWeight, R.id.tvSave, "19.5", "体重过低")
        refused(R.id.llWeight, EditUserWeightActivity::class.java, R.id.etUserWeight, R.id.tvSave, "301", "体重过高")
        refused(R.id.llMaxHeart, EditUserMaxHeartActivity::class.java, R.id.etMax, R.id.tvMaxHRSave, "39", "最大心率过低")
        refused(R.id.llMaxHeart, EditUserMaxHeartActivity::class.java, R.id.etMax, R.id.tvMaxHRSave, "236", "最大心率过高")
        refused(R.id.llMinHeart, EditUserMinHeartActivity::class.java, R.id.etMinHR, R.id.tvMinHRSave, "39", "静息心率过低")
        refused(R.id.llMinHeart, EditUserMinHeartActivity::class.java, R.id.etMinHR, R.id.tvMinHRSave, "121", "静息心率过高")
        // Comparing the whole map catches any field that was changed by mistake, not only the ones
        // edited.
        assertEquals(before, backend.server.profile(userId))
    }
}
