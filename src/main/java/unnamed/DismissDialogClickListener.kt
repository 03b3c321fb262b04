/*
 * Closes the given dialog by cancelling it whenever the bound view is clicked.
 */
package unnamed

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
