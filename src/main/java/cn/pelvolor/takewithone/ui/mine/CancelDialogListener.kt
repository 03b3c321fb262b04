/*
 * Supplies a dialog button listener that cancels the dialog on click.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?,which: Int) {
        di?.cancel()
    }
}
