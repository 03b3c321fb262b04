/*
 * Click handler that cancels the dialog it holds, whichever view was clicked.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
