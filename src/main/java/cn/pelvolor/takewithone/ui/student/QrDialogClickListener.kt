/*
 * Builds the styled QR dialog on each click and attaches DialogShowListener before show(), so the
 * image loads once the dialog appears.
 */
package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.view.View
import cn.pelvolor.takewithone.R

class QrDialogClickListener(val fragment: StudentFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = Dialog(fragment.context!!, R.style.QRDialog)
        dialog.setContentView(R.layout.qrcode_dialog)
        dialog.setOnShowListener(DialogShowListener(this, dialog))
        dialog.show()
    }
}
