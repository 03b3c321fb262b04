package cn.pelvolor.takewithone

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.SaasServer
import java.io.File

/**
 * The start command (README): the SaaS stand-in on 127.0.0.1, the app pointed at it, and the launcher
 * activity that the manifest names started as Android does. Prints what the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = SaasServer.start(0)
        System.setProperty("takewithone.baseUrl", server.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            // The !! fails the run when the manifest declares no launcher activity.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start and resume, as a real launch does.
            val activity = Robolectric.buildActivity(type, launch).setup().get()
            // Lets work the activity posted while starting run before the screen is read.
            ShadowLooper.idleMainLooper()
            println("Screen: ${activity.javaClass.simpleName}")
            Screens.texts(activity).forEach { println("  $it") }
            val png = File("target/start.png")
            Screens.png(activity, png)
            println("Picture: ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
