/*
 * Click handler whose every click cancels the dialog held since construction.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View

class CancelDialogOnClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
