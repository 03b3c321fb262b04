/*
 * Cancels the stored dialog when the attached view is clicked.
 */
package unnamed

import android.app.Dialog
import android.view.View

class CancelClickListener(var dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
