/*
 * Gathers small screen helpers: a whole-page WebView bitmap, a keep-screen-on timer where the
 * newest call per activity wins, and a holder for the last shared poster that callers reach as
 * APP.wxApi().
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebView
import cn.pelvolor.takewithone.APP
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Pictures of a WebView's whole page (the part scrolled out of view too). */
object ScreenshotUtil {
    /** Lets WebViews made after it draw their whole page, not only the visible part. */
    fun prepare() = WebView.enableSlowWholeDocumentDraw()

    /**
     * The bitmap is the view's width by the page's full height: contentHeight is in CSS pixels, so
     * it is scaled by density, e.g. 2000 × 3.0 gives 6000 px; a page shorter than the view keeps
     * the view's height, and the floor of 1 stops a zero-sized bitmap.
     */
    fun capture(webView: WebView): Bitmap {
        val width = webView.width.coerceAtLeast(1)
        val height = (webView.contentHeight * webView.resources.displayMetrics.density).toInt()
            .coerceAtLeast(webView.height).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White goes down first, so areas the page leaves transparent are not saved as transparent
        // pixels.
        canvas.drawColor(Color.WHITE)
        webView.draw(canvas)
        return bitmap
    }
}

/** Keeps an activity's screen on until seconds have passed since the last call for it. */
object ActivityHelper {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = WeakHashMap<Activity, Runnable>()

    fun startCountdown(activity: Activity, seconds: Int) {
        // Cancels this activity's earlier release, so an older, shorter countdown cannot clear the
        // flag before the newest one ends.
        pending.remove(activity)?.let { handler.removeCallbacks(it) }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val ref = WeakReference(activity)
        // The runnable reaches the activity only through a weak reference, so it does nothing once
        // the activity is gone.
        val release = Runnable { ref.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        pending[activity] = release
        // Long math, e.g. 30 seconds gives 30000 ms, with no Int overflow for large values.
        handler.postDelayed(release, seconds * 1000L)
    }
}

/** The poster last shared to WeChat, kept so its screen can show it again when it is opened after sharing. */
object PosterShare {
    var bitmap: Bitmap? = null

    fun shareImage(bitmap: Bitmap) {
        this.bitmap = bitmap
    }
}

fun APP.Companion.wxApi() = PosterShare
