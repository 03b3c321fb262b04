/*
 * Closes the given dialog by cancelling it when its view is clicked.
 */
package unnamed

import android.app.Dialog
import android.view.View

class CancelDialogListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}
