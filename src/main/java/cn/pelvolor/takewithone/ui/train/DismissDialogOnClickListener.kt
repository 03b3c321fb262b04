/*
 * On click, calls cancel on the dialog, so its cancel listener runs too.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

//取消窗口事件
class DismissDialogOnClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.cancel()
    }

}
