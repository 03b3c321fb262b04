package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View

class CancelDialogOnClickListener(private val dialog: Dialog): View.OnClickListener {

    override fun onClick(v: View?) {
        // Cancelling rather than dismissing also fires any cancel listener set on the dialog.
        dialog.cancel()
    }
}
