package cn.pelvolor.takewithone.ui.login

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import unnamed.UploadCallback

/**
 * Upload results arrive off the UI thread, so success is handed to the activity's main thread;
 * failure only reads the message.
 */
class UploadResultCallback(
    private val activity: EditInfoActivity,
    private val scopeRef: Ref.ObjectRef<CoroutineScope?>
) : UploadCallback {
    override fun onSuccess(file: File?) {
        activity.runOnUiThread(UploadResultRunnable(this, file))
    }

    override fun onFailure(e: Throwable?) {
        val msg = e?.message.toString()
    }

    override fun onStart() {

    }
}
