/*
 * A dialog button listener that only cancels the dialog it belongs to.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface

class CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
