package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * The "go to settings" button of the permission-denied dialog: opens this app's page in the
 * system settings, where a refused permission can be turned on, and closes the dialog.
 */
class PermissionClickListener(private val activity: Activity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
        )
        dialog.dismiss()
    }
}
