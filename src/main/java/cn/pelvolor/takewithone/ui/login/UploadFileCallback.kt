package cn.pelvolor.takewithone.ui.login

import java.io.File
import unnamed.UploadCallback

/**
 * Upload callback whose success path posts a save step to the UI thread; failure does nothing.
 */
class UploadFileCallback(private val activity: EditInfoActivity) :
    UploadCallback {
    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        activity.runOnUiThread(SaveFileRunnable(activity, file))
    }

    override fun onFailure(e: Throwable?) {

    }
}
