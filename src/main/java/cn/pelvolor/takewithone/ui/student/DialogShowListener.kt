/*
 * Fills the QR dialog once it is shown. It fetches the current venue's QR code in a coroutine
 * started from the fragment, decodes it on a worker thread, then posts the bitmap to the dialog's
 * image view.
 */
package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.QrCode
import unnamed.RepositoryLocator
import unnamed.Result
import kotlinx.coroutines.launch

class DialogShowListener(private val clickListener: QrDialogClickListener,
                         private val dialog: Dialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // With no current venue, nothing is fetched and the image view stays as laid out.
        APP.instance.venue?.let {
            clickListener.fragment.launch {
                val repo = RepositoryLocator.getMineRepository()
                val res = repo.getVenueQRcode(it.id.toString())
                // Any result other than success leaves the dialog without an image, and no error
                // is shown.
                if (res is Result.Success) {
                    // Decode the Base64 QR image off the main thread, then show it on the UI thread
                    Thread {
                        val byte =
                            Base64.decode((res.data as QrCode).qrcode, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(byte, 0, byte.size)
                        clickListener.fragment.handler.post {
                            // The lookup goes through the dialog passed in, because its content
                            // view holds the image view.
                            dialog.findViewById<ImageView>(R.id.qrcode_dialog_img)
                                .setImageBitmap(bitmap)
                        }
                    }.start()
                }
            }
        }

    }
}
