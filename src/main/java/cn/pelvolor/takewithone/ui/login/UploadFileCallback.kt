/*
 * Compression listener that passes a successful result to SaveFileRunnable on the UI thread;
 * onStart and onError do nothing.
 */
package cn.pelvolor.takewithone.ui.login

import java.io.File
import top.zibin.luban.OnCompressListener

class UploadFileCallback(private val activity: EditInfoActivity) :
    OnCompressListener {
    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        activity.runOnUiThread(SaveFileRunnable(activity, file))
    }

    override fun onError(e: Throwable?) {

    }
}
