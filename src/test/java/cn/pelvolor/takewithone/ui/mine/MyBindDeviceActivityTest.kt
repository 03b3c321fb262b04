/*
 * Drives the bracelet-binding screen the way a user reaches it. A coach is put on the fake server
 * and signs in, then opens the mine tab and taps its device row, and the binding screen is built
 * from the intent that row started. The top-level helpers are internal so that other tests in the
 * package can reuse the sign-in path and the text search. Straps set the simulated adapter state
 * and the advertised names. The backend rule's server keeps the users, venues, sensor models and
 * bindings that the assertions read. One test points the base URL system property away and then
 * back, so every later step depends on that restore.
 */
package cn.pelvolor.takewithone.ui.mine

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Signs the phone in and shows the main screen's mine tab, once its menu (raw /pt/app/menu) has come. */
internal fun mineTabOf(backend: Backend, phone: String): MainActivity {
    // The main screen is built from the intent the login screen started. The wait must peek first,
    // because nextStartedActivity removes the intent it returns.
    val login = backend.signIn(phone)
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    waitUntil { main.mineFragment?.view != null }
    main.findViewById<View>(R.id.tvMine).performClick()
    // A non-null deviceName is taken as the sign that the tab has loaded, so callers can click its
    // rows straight away.
    waitUntil { main.mineFragment!!.deviceName != null }
    return main
}

/** Runs the main looper (with its clock) until a text view with this text shows under root; returns it. */
internal fun waitForText(root: () -> View, text: String): TextView {
    // Each poll first runs main-looper work due within the next 100 ms, so delayed posts advance
    // between checks. Root is a function, so a dialog shown in the meantime is searched on the
    // next round.
    waitUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shownText(root(), text) != null }
    return shownText(root(), text)!!
}

/**
 * Searches depth-first in child order and returns the first exact match. A view that is not shown
 * ends the search of its whole subtree, so a text under a GONE parent is never found.
 */
private fun shownText(root: View, text: String): TextView? = when {
    !root.isShown -> null
    root is TextView -> root.takeIf { it.text.toString() == text }
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownText(root.getChildAt(it), text) }
    else -> null
}

@RunWith(RobolectricTestRunner::class)
class MyBindDeviceActivityTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    private val band = "Xiaomi Smart Band 8 A1B2"
    /**
     * Both ids are filled in by myDevice and stay 0 until it runs.
     */
    private var userId = 0
    private var venue = 0

    /**
     * Puts everything the screen lists on the server before sign-in: the coach, the venue and both
     * sensor models. It returns only once the brand row is shown.
     */
    private fun myDevice(): MyBindDeviceActivity {
        userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
        backend.server.addThirdHrsensor("Xiaomi", "小米手环", "小米手环8", "Xiaomi Smart Band 8")
        backend.server.addThirdHrsensor("Huawei", "华为手环", "华为手环9", "HUAWEI Band 9")
        val main = mineTabOf(backend, phone)
        main.mineFragment!!.requireView().findViewById<View>(R.id.my_device).performClick()
        val screen = Robolectric.buildActivity(MyBindDeviceActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { screen.findViewById<View>(R.id.xiaomi).isShown }
        return screen
    }

    /** Taps the brand, then the model in the picker that it opens. */
    private fun pickModel(screen: MyBindDeviceActivity) {
        screen.findViewById<LinearLayout>(R.id.xiaomi).performClick()
        ShadowLooper.idleMainLooper()
        // The brand tap opens the model picker as the latest dialog. The model is chosen by
        // tapping the image in the same row as its name, found through the name's parent. The
        // second looper run lets that tap start the scan or show a message.
        val picker = ShadowDialog.getLatestDialog()
        assertEquals("请选择手环型号", picker.findViewById<TextView>(R.id.tv_dialog_title).text)
        (waitForText({ picker.window!!.decorView }, "小米手环8").parent as View).findViewById<View>(R.id.iv_slide_image).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Taps the bracelet in the scan list and waits until the bind dialog has closed. */
    private fun tapScanned(name: String) {
        val scan = ShadowDialog.getLatestDialog()
        (waitForText({ scan.window!!.decorView }, name).parent as View).performClick()
        // Polls in 500 ms steps until whichever dialog is latest is no longer showing.
        waitUntil { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun fromTheMineTabABraceletFoundByTheScanIsBoundAndThenUnbound() {
        val screen = myDevice()
        assertEquals("小米手环", screen.findViewById<TextView>(R.id.xiaomi_text).text)
        Straps.bluetoothOn()
        // There is one advertiser for each registered model, so the scan list can be checked to
        // hold only names of the picked model.
        Straps.advertise(band, "C4:7C:8D:00:00:01")
        Straps.advertise("HUAWEI Band 9 77", "C4:7C:8D:00:00:02")

        pickModel(screen)
        waitForText({ ShadowDialog.getLatestDialog().window!!.decorView }, band)
        assertTrue(Screens.texts(screen).none { it.startsWith("HUAWEI") }) // the list keeps the picked model only
        tapScanned(band)

        // After the bind, the brand row is hidden. The device card shows the model name, the
        // advertised name and a prompt built from the model name. The server stores the advertised
        // name as this user's bracelet.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.un_bind).visibility)
        assertEquals("小米手环8", screen.findViewById<TextView>(R.id.device_name).text)
        assertEquals(band, screen.findViewById<TextView>(R.id.device_name_serial).text)
        assertEquals("训练过程中如何使用小米手环8进行心率检测?", screen.findViewById<TextView>(R.id.prompt).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.xiaomi).visibility)
        assertEquals(band, backend.server.bracelet(userId))

        System.setProperty("takewithone.baseUrl", "http://127.0.0.1:1/") // no network: the unbind fails, the bracelet stays shown
        screen.findViewById<View>(R.id.un_bind).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The confirm dialog closes even though the request fails, and the unbind button stays
        // visible.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.un_bind).visibility)
        // The server URL must be restored before the second unbind, which would otherwise fail the
        // same way.
        System.setProperty("takewithone.baseUrl", backend.server.baseUrl())

        screen.findViewById<View>(R.id.un_bind).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // A successful unbind shows the brand row again, hides the unbind button and clears the
        // binding on the server.
        waitUntil { screen.findViewById<View>(R.id.xiaomi).isShown }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.un_bind).visibility)
        assertNull(backend.server.bracelet(userId))
    }

    @Test
    fun withoutPermissionsWithBluetoothOffOrForABraceletBoundElsewhereTheCodeSaysWhy() {
        val screen = myDevice()
        // The application's shadow is kept so permissions can be granted between picks.
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // With no permissions granted, picking a model shows the location-permission message.
        pickModel(screen)
        waitForText({ screen.window.decorView }, "请检查该软件位置权限是否打开")

        // Only location is granted here, so the next pick stops at the nearby-devices message
        // instead.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        pickModel(screen)
        waitForText({ screen.window.decorView }, "请检查该软件附近的设备权限是否打开")

        Straps.bluetoothOn(enabled = false)
        pickModel(screen)
        waitForText({ screen.window.decorView }, "请检查手机蓝牙权限是否打开")

        // A second user holds the same band in this venue. Binding it here shows the already-bound
        // message, and neither user's binding changes.
        val other = backend.server.addUser("13800138000", "李四", 0, "1992-02-02")
        backend.server.bindBracelet(other, venue, band, "Xiaomi Smart Band 8")
        Straps.bluetoothOn()
        Straps.advertise(band, "C4:7C:8D:00:00:01")
        pickModel(screen)
        tapScanned(band)
        waitForText({ screen.window.decorView }, "设备已被绑定")
        assertEquals(band, backend.server.bracelet(other))
        assertNull(backend.server.bracelet(userId))
    }
}
