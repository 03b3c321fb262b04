/*
 * Detects the device maker from the build brand or manufacturer and opens maker-specific settings
 * screens by explicit component or by package. A missing screen surfaces as an exception, which
 * lets the caller fall back to another screen. The helper also hands a downloaded APK to the
 * system installer.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * Finds the phone maker and opens its auto-start / background settings screens, and installs a
 * downloaded APK.
 */
object AutoStartPermissionHelper {
    /**
     * Matches when either Build.BRAND or Build.MANUFACTURER equals one of the names, ignoring
     * case, so a phone whose brand and maker differ still matches.
     */
    private fun brandIs(vararg names: String): Boolean =
        names.any { Build.BRAND.equals(it, ignoreCase = true) || Build.MANUFACTURER.equals(it, ignoreCase = true) }

    fun isXiaomi() = brandIs("xiaomi", "redmi")
    fun isHuawei() = brandIs("huawei", "honor")
    fun isVivo() = brandIs("vivo")
    fun isOppo() = brandIs("oppo")
    fun isMeizu() = brandIs("meizu")
    fun isSamsung() = brandIs("samsung")
    fun isLetv() = brandIs("letv")
    fun isSmartisan() = brandIs("smartisan")

    /**
     * Starts the activity className of packageName; withPackage also tells it which app to show.
     * Throws when the screen does not exist, so the caller can try another one.
     */
    fun startComponent(packageName: String, className: String, activity: Activity, withPackage: Boolean = false) {
        val intent = Intent()
        intent.component = ComponentName(packageName, className)
        if (withPackage) {
            intent.putExtra("package_name", activity.packageName)
            intent.putExtra("package_label", activity.applicationInfo.loadLabel(activity.packageManager))
        }
        activity.startActivity(intent)
    }

    /** Opens the app packageName; throws when it is not installed, so the caller can try another. */
    fun openAppSettings(packageName: String, activity: Activity) {
        // getLaunchIntentForPackage returns null for an app that is missing or has no launcher
        // activity, and the !! turns that into a NullPointerException.
        activity.startActivity(activity.packageManager.getLaunchIntentForPackage(packageName)!!)
    }

    /** Opens the installer for the APK at uri (a file uri is shared through the updater FileProvider). */
    fun installApk(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open a content uri it does not own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val apkUri = if (uri.scheme == "file" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(context, context.packageName + ".updater.fileprovider", File(uri.path!!))
        else uri
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
