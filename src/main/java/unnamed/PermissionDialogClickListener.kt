/*
 * Cancel handler for the permission dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * Cancel on the permission dialog: closes the dialog and leaves the screen that needed the
 * permission.
 */
class PermissionDialogClickListener(private val activity: Activity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Dismiss comes before finish so that no dialog outlives its activity as a leaked window.
        dialog.dismiss()
        activity.finish()
    }
}
