/*
 * Cancels the dialog given at construction whenever any view it is attached to is clicked.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

//取消窗口事件
class CancelDialogOnClickListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.cancel()
    }
}
