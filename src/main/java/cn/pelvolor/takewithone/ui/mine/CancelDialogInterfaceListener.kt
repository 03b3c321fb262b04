/*
 * Dialog button handler that only cancels the dialog, and does nothing when it is null.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface

class CancelDialogInterfaceListener: DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
