/*
 * Click handler that cancels its dialog, whichever view was clicked.
 */
package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.view.View

class DialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}
