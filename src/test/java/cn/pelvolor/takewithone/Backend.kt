package cn.pelvolor.takewithone

import android.os.PowerManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.login.LoginActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import stubs.server.SaasServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SaaS stand-in for one test, with the app's base-URL setting pointed at it (and Picasso's
 * provider up). A crash of the app while it runs (an exception that no code catches, e.g. in a
 * screen's coroutine) fails the test.
 */
class Backend : ExternalResource() {
    lateinit var server: SaasServer
    private val crashes = mutableListOf<Throwable>()
    private var handler: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        // The Picasso AAR's provider gives Picasso its context; Robolectric does not start manifest providers.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // FileProvider keeps each authority's roots in a static cache; every test gets new storage folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // LocalBroadcastManager is one per process: the screens of earlier tests would stay registered with it.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // The user has let the app draw over other apps and left it out of battery optimization.
        ShadowSettings.setCanDrawOverlays(true)
        RuntimeEnvironment.getApplication().run { shadowOf(getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(packageName, true) }
        server = SaasServer.start(0)
        System.setProperty("takewithone.baseUrl", server.baseUrl())
        handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
    }

    /** Signs the phone in on LoginActivity as a person does: phone, agreement box, the SMS code (as `code` types it), sign in. */
    fun signIn(phone: String, code: (String) -> String = { it }): LoginActivity {
        ShadowToast.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<CheckBox>(R.id.cbCheck).isChecked = true
        login.findViewById<TextView>(R.id.tvSendSms).performClick()
        waitUntil { server.smsCode(phone) != null }
        login.findViewById<EditText>(R.id.etCode).setText(code(server.smsCode(phone)))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        return login
    }

    override fun after() {
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } // lets the screens finish what they started
        server.stop()
        RoomTakeWithOneDatabase.instance?.let { db -> // the app's database outlives the test: the next test is a new process
            val idle = CountDownLatch(1)
            db.transactionExecutor.execute { idle.countDown() } // after the write that runs now, if any
            idle.await(10, TimeUnit.SECONDS)
            db.close()
        }
        RoomTakeWithOneDatabase.instance = null
        System.clearProperty("takewithone.baseUrl")
        Thread.setDefaultUncaughtExceptionHandler(handler)
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }
}

/** Pulls the list up at its end, as a person does: the layout's load-more listener runs. */
fun SmartRefreshLayout.pullUp() = (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
    .get(this) as OnLoadMoreListener).onLoadMore(this)

/** Runs the main looper (where the screens' coroutines resume) until the condition holds. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Waits until the screen's and its fragments' coroutines (what they load from the server) have ended. */
fun settled(screen: FragmentActivity) = waitUntil {
    (listOf(screen) + screen.supportFragmentManager.fragments).filterIsInstance<CoroutineScope>()
        .all { scope -> scope.coroutineContext.job.children.none(Job::isActive) }
}
