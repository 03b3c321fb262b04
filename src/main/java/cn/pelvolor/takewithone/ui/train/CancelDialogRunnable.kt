/*
 * Runnable that cancels the dialog passed in, each time it is run.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog

//取消窗口事件
class CancelDialogRunnable(private val dialog: Dialog) : Runnable {
    override fun run() {
        dialog.cancel()
    }
}
