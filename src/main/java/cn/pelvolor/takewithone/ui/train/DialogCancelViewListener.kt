/*
 * Click listener that cancels the dialog passed to its constructor on any click.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

class DialogCancelViewListener(
    val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
