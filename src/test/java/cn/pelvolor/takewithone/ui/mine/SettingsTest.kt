/*
 * Exercises the settings screen and the mine-tab entries around it against the fake server:
 * renaming a paid training corner, the big-screen entry, exercise and battery settings, the static
 * pages and contact rows, the log switch and writer, and the version check with its download. Each
 * test first seeds a coach and a venue through coachIn, then opens settings or the mine tab
 * through the backend rule. Screens that a click starts are built from the started intents by
 * start. Robolectric shadows stand in for the system pieces the code touches: power manager,
 * download manager, clipboard, manufacturer, toasts and log. The assertions read either those
 * shadows or the server's records.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.MyLogcat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Jobs of the settings screen (mine tab, ivSet) other than the profile. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    /**
     * This is a getter, so the application is looked up on each access rather than captured when
     * the test instance is made.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Always uses the class's fixed phone number, creates the user first and returns the new
     * venue's id. An empty kind is passed when the caller gives none.
     */
    private fun coachIn(name: String, kind: String = ""): Int {
        val userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        return backend.server.addVenueForUser(userId, name, kind, true, "coach")
    }

    @Test
    fun theOwnerOfAPaidTrainingCornerRenamesIt() {
        val studio = coachIn("张教练的训练角", "personal")
        // The service ends 30 days ahead. 30 * 24 * 3600 is 2,592,000 as an Int, and multiplying
        // by 1000L widens it to a Long, 2,592,000,000 ms, which an Int could not hold.
        backend.server.setServiceEndTime(studio, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)
        val set = backend.openSettings(phone).get()
        assertEquals("张教练的训练角", set.findViewById<TextView>(R.id.tvXljName).text.toString())
        set.findViewById<View>(R.id.ll_xljName).performClick()
        // The rename field starts filled with the venue's current name.
        val rename = start(set, EditUserXLJNmaeActivity::class.java).get()
        val name = rename.findViewById<EditText>(R.id.etXLJName)
        assertEquals("张教练的训练角", name.text.toString())

        // An empty name is refused with a toast before any request, and the screen stays open.
        name.setText("")
        rename.findViewById<View>(R.id.tXLJSvaer).performClick()
        assertEquals("请填写修改的训练角名称", ShadowToast.getTextOfLatestToast())
        name.setText("晨练角")
        rename.findViewById<View>(R.id.tXLJSvaer).performClick()
        // A valid name finishes the screen once the server has accepted it, and the server's venue
        // name then matches.
        waitUntil { rename.isFinishing }
        assertEquals("晨练角", backend.server.venueName(studio))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("修改成功"))
    }

    @Test
    fun theBigScreenEntryAsksWhichMiniProgramToOpenAndHandsTheLaunchToWeChat() {
        backend.server.addHrSensor(coachIn("城东馆"), "A1B2", "1") // a venue with heart-rate sensors, and its coach
        val entry = backend.openMineTab(phone).mineFragment!!.requireView().findViewById<View>(R.id.llScreen)
        waitUntil { entry.isShown }
        // The log is cleared so that only lines written after the tap are searched.
        ShadowLog.clear()
        entry.performClick()
        // only a venueIsOld answer leads to the launch request, which the WeChat SDK refuses without WeChat
        waitUntil { ShadowLog.getLogs().any { it.msg.orEmpty().contains("sendReq") } }
    }

    @Test
    fun exerciseSettingsAskForTheBatteryExemptionAndOpenTheMakersScreens() {
        coachIn("城东馆")
        val set = backend.openSettings(phone).get()
        set.findViewById<View>(R.id.llSport).performClick()
        // The exercise screen is opened from settings, and the button checks below each record one
        // started intent or one toast.
        val exercise = start(set, ExerciseSetActivity::class.java).get()

        RuntimeEnvironment.getApplication().run { shadowOf(getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(packageName, false) } // not yet exempt
        exercise.findViewById<View>(R.id.tvBatterySet).performClick()
        // The exemption request names the app's own package in its data URI.
        val ask = shadowOf(exercise).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.action)
        assertEquals("package:cn.pelvolor.takewithone", ask.dataString)
        // With the default manufacturer, the no-limit button only shows the unsupported toast.
        exercise.findViewById<View>(R.id.tvNoLimitSet).performClick()
        assertEquals("此机型暂不支持此功能", ShadowToast.getTextOfLatestToast())

        // Once the manufacturer is changed, both buttons open that maker's own settings
        // activities, and the hidden-apps screen is told the app's package.
        ShadowBuild.setManufacturer("Xiaomi")
        exercise.findViewById<View>(R.id.tvBackgroundSet).performClick()
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", shadowOf(exercise).nextStartedActivity.component!!.className)
        exercise.findViewById<View>(R.id.tvNoLimitSet).performClick()
        val hidden = shadowOf(exercise).nextStartedActivity
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsConfigActivity", hidden.component!!.className)
        assertEquals("cn.pelvolor.takewithone", hidden.getStringExtra("package_name"))
    }

    @Test
    fun agreementIcpContactAboutAndMemberPagesOpen() {
        val venue = coachIn("城东馆")
        backend.server.setServiceEndTime(venue, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)
        val main = backend.openMineTab(phone)
        val vip = main.mineFragment!!.requireView().findViewById<View>(R.id.llVip)
        waitUntil { vip.visibility == View.VISIBLE } // a coach with paid service sees the member banner
        vip.performClick()
        // Idling lets the banner's click start its activity before start reads it.
        ShadowLooper.idleMainLooper()
        start(main, MemberActivity::class.java)

        main.mineFragment!!.requireView().findViewById<View>(R.id.ivSet).performClick()
        val set = start(main, SetActivity::class.java).get()
        set.findViewById<View>(R.id.llUser).performClick()
        val agreement = start(set, WebActivity::class.java).get()
        assertEquals("https://app.example/static/pages/android_agree.html", shadowOf(agreement.findViewById<WebView>(R.id.wvContent)).lastLoadedUrl)
        set.findViewById<View>(R.id.startWebICP).performClick()
        val icp = start(set, ICPActivity::class.java).get()
        assertEquals("https://beian.miit.gov.cn/", shadowOf(icp.findViewById<WebView>(R.id.mywebview)).lastLoadedUrl)
        set.findViewById<View>(R.id.llCall).performClick()
        // The copy button puts the contact number on the system clipboard, read back through
        // ClipboardManager.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_contact_copy).performClick()
        assertEquals("10000000000", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // AboutActivity has no caller in the code: its manifest entry is its way in
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.llCall).performClick()
        // The cast gives access to the dialog's positive button. Pressing it starts a dial intent
        // with a tel URI, so no call is placed.
        val call = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Screens.texts(about).containsAll(listOf("拨打 Acme 客服电话", "服务时间为工作日: 9:30~18:30")))
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("tel:00000000000", shadowOf(about).nextStartedActivity.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString)
        about.findViewById<View>(R.id.llWeixin).performClick()
        // The WeChat row shows the support account's id among the screen's texts.
        assertTrue(Screens.texts(about).contains("example_support"))
    }

    @Test
    fun theLogSwitchHasExpiredAndTheLogWriterKeepsLogcatsOutputUnderExternalStorage() {
        coachIn("城东馆")
        val set = backend.openSettings(phone).get()
        // Draining the queue of started services means the assertNull below sees only what the
        // switch would start.
        while (shadowOf(set).nextStartedService != null) Unit // what the main screen started (the lock screen service)
        val toasts = ShadowToast.shownToastCount()
        // Repeated taps neither start a service nor show a toast.
        repeat(6) { set.findViewById<View>(R.id.startLogServer).performClick() }
        // the switch works only before its expiry time (2023-04-11) in SetActivity
        assertNull(shadowOf(set).nextStartedService)
        assertEquals(toasts, ShadowToast.shownToastCount())

        // The reader is run on the test thread over an in-memory stream. It writes each line to a
        // single file whose name ends in the logcat suffix under external storage, and the content
        // matches the input exactly.
        MyLogcat.LogcatReader("I/SetActivity: hello\n".byteInputStream()).run()
        val logs = File(Environment.getExternalStorageDirectory(), "Android/data/cn.pelvolor.suishen/files/log").listFiles()!!
        assertTrue(logs.single().name.endsWith("_logcat.txt"))
        assertEquals("I/SetActivity: hello\n", logs.single().readText())
    }

    @Test
    fun aNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() {
        coachIn("城东馆")
        val apk = "PK-new-build".toByteArray()
        // The server's version record returns the URL that the download must use.
        val url = backend.server.setAndroidVersion(2, "1.1", "takewithone-1.1.apk", apk)
        ShadowEnvironment.addExternalDir("emulated/0") // the phone's shared storage, to which the app has all-files access
        val set = backend.openSettings(phone).get()
        set.findViewById<View>(R.id.llVersion).performClick()
        // The update prompt appears only after the version answer comes back, so the test waits
        // for it.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Screens.texts(set).contains("是否更新 APP"))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        // the system's download manager fetches the file and reports it done
        val manager = app.getSystemService(DownloadManager::class.java)
        // Takes the highest id among all queued downloads, which is the request the update just
        // enqueued.
        val id = manager.query(DownloadManager.Query()).use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) else null }.maxOrNull()!!
        }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals(url, request.uri.toString())
        // The test does the download manager's job. It fetches the bytes from the fake server and
        // writes them to the request's destination, creating the directories first.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(URL(url).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Marking the request successful and broadcasting completion with its id is what makes the
        // app look for the file. The looper run then delivers the broadcast.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        ShadowLooper.idleMainLooper()

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("cn.pelvolor.takewithone.updater.fileprovider", install.data!!.authority)
        // Reading the provider URI gives back the original bytes, so the installer is handed the
        // downloaded file itself.
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun theVersionCheckSaysWhenNothingIsNewerAndWhenItFails() {
        coachIn("城东馆")
        val set = backend.openSettings(phone).get()
        set.findViewById<View>(R.id.llVersion).performClick() // the server offers no version yet
        // With no version on the server, the check ends in the failure toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "检测失败，请重试" }
        backend.server.setAndroidVersion(1, "1.0", "takewithone-1.0.apk", "PK".toByteArray())
        set.findViewById<View>(R.id.llVersion).performClick()
        // Version code 1 is not treated as newer, so the no-update toast shows and no update
        // dialog opens.
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前是最新版本，无需更新" }
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
    }
}
