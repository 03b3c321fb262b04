/*
 * Click listener that cancels the dialog it was built with, whichever view was clicked.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View

/** 弹窗的取消按钮监听器 */
    class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.cancel()
        }
    }
