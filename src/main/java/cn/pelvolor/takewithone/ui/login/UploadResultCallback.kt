/*
 * Compression listener that keeps the activity and a register response, and on success hands
 * itself and the possibly null file to UploadResultRunnable on the UI thread.
 */
package cn.pelvolor.takewithone.ui.login

import cn.pelvolor.takewithone.data.RegisterBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import java.io.File
import top.zibin.luban.OnCompressListener

class UploadResultCallback(
    val activity: EditInfoActivity,
    val registerResult: TakeWithOneResponse<RegisterBean>
) : OnCompressListener {
    override fun onSuccess(file: File?) {
        activity.runOnUiThread(UploadResultRunnable(this, file))
    }

    override fun onError(e: Throwable?) {
    }

    override fun onStart() {

    }
}
