/*
 * Sets an activity's status bar look through window flags, the status bar colour and the decor
 * view's system UI bits.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    /** Draws the content under a transparent status bar. */
    fun setTransparent(activity: Activity) {
        val window = activity.window
        // The translucent flag would lay its own tint over the colour set below, and
        // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The new bits are ORed into the existing ones, so system UI flags that are already set
        // stay on.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** light = true gives dark status bar icons, for a light background. */
    fun setLightMode(activity: Activity, light: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (light)
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        // Without this flag the window ignores statusBarColor.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }
}
