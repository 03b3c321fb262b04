package cn.pelvolor.takewithone

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import com.squareup.picasso.PicassoProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import stubs.server.SaasServer

/** The SaaS stand-in for one test, with the app's base-URL setting pointed at it (and Picasso's provider up). */
class Backend : ExternalResource() {
    lateinit var server: SaasServer

    override fun before() {
        // The Picasso AAR's provider gives Picasso its context; Robolectric does not start manifest providers.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        server = SaasServer.start(0)
        System.setProperty("takewithone.baseUrl", server.baseUrl())
    }

    override fun after() {
        server.stop()
        System.clearProperty("takewithone.baseUrl")
        // The database object outlives the test's application: close it so the next test opens its own.
        RoomTakeWithOneDatabase.instance?.close()
        RoomTakeWithOneDatabase.instance = null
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
