/*
 * Cancels one fixed dialog whenever a view using this listener is clicked.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.app.Dialog
import android.view.View

class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
