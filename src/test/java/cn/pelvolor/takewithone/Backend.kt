package cn.pelvolor.takewithone

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubs.server.SaasServer

/**
 * The SaaS stand-in for one test, with the app's base-URL setting pointed at it. A crash of the app
 * while it runs (an exception that no code catches, e.g. in a screen's coroutine) fails the test.
 */
class Backend : ExternalResource() {
    lateinit var server: SaasServer
    private val crashes = mutableListOf<Throwable>()
    private var handler: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        server = SaasServer.start(0)
        System.setProperty("takewithone.baseUrl", server.baseUrl())
        handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
    }

    override fun after() {
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } // lets the screens finish what they started
        server.stop()
        RoomTakeWithOneDatabase.instance?.close() // the app's database outlives the test: the next test is a new process
        RoomTakeWithOneDatabase.instance = null
        System.clearProperty("takewithone.baseUrl")
        Thread.setDefaultUncaughtExceptionHandler(handler)
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }
}

/** Runs the main looper (where the screens' coroutines resume) until the condition holds. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Android creates the manifest's content providers (Picasso's among them) when the process starts; Robolectric only on first use. */
fun createProviders() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
        ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
}
