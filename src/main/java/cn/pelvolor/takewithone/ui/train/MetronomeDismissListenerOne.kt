/*
 * Cancels the dialog given at construction whenever the bound view is clicked.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

class MetronomeDismissListenerOne(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.cancel()
    }

}
