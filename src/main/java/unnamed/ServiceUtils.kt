/*
 * Asks the ActivityManager for up to 1000 running services and matches class names by substring,
 * so a short name matches every service class that contains it.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context

object ServiceUtils {
    /** Whether a running service of this app has a class name containing serviceClassName. */
    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.getRunningServices(1000).any { it.service.className.contains(serviceClassName) }
    }
}
