/*
 * Click handler for the settings button of a permission dialog; two typealiases give it other
 * names.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * Opens this app's page in the system settings, where a denied permission can be turned on, and
 * closes the dialog that asked for it.
 */
class OpenSettingsClickListener(private val activity: Activity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The package URI selects this app's details page, and the dialog closes right after that
        // page is started.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
        dialog.dismiss()
    }
}

/** The same listener under the names some callers use. */
typealias SettingsClickListener = OpenSettingsClickListener
typealias PermissionClickListener = OpenSettingsClickListener
