/*
 * Cancels its dialog on any click; the clicked view argument is ignored.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View

//关闭窗口事件
class CloseDialogOnClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.cancel()
    }
}
