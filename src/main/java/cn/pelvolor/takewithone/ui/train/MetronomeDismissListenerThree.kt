/*
 * Tapping the bound view cancels the dialog this listener was built with.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

class MetronomeDismissListenerThree(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.cancel()
    }
}
