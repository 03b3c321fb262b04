/*
 * Cancels the dialog passed at construction whenever the view is clicked.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View

class CancelDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
