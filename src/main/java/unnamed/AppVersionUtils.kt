/*
 * Asks the package manager about this app's own package for its version name or code, with a fresh
 * lookup on every call.
 */
package unnamed

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** Version of this installed app, from the package manager. */
object AppVersionUtils {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * toInt keeps only the low 32 bits of the long code, so any major version it carries is
     * dropped.
     */
    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
}
