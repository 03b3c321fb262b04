/*
 * Decodes a loaded image file into a bitmap and encodes it as Base64. It then posts an
 * UploadIconRunnable carrying the file and string to the activity's UI thread.
 */
package cn.pelvolor.takewithone.ui.trainplan

import java.io.File
import unnamed.BitmapUtils
import unnamed.FileResultListener

class IconLoadCallback(val activity: StartClassActivity) : FileResultListener {
    override fun onStart() {

    }

    override fun onFailure(e: Throwable?) {
    }

    override fun onSuccess(file: File) {
        val bitmap = BitmapUtils.decodeFile(file)
        val base64 = BitmapUtils.bitmapToBase64(bitmap)
        activity.runOnUiThread(UploadIconRunnable(this, file, base64))
    }
}
