/*
 * Click listener that cancels the dialog it was built with, which must be non-null.
 */
package cn.pelvolor.takewithone.ui.photo

import android.app.Dialog
import android.view.View

internal class CancelDialogListener(private val dialog: Dialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog!!.cancel()
    }
}
