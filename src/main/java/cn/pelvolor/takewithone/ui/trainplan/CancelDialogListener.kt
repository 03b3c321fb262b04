/*
 * Cancels the dialog whose button was clicked; a null dialog does nothing.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.DialogInterface

class CancelDialogListener :DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
