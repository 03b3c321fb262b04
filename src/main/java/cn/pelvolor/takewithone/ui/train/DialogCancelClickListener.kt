/*
 * Click listener that cancels its given dialog, whichever view was clicked.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

class DialogCancelClickListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
