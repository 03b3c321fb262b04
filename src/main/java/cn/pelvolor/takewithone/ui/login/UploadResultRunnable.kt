/*
 * A Runnable that, when run, starts a coroutine in the callback's activity and passes the file and
 * registerResult to registerAndSignIn.
 */
package cn.pelvolor.takewithone.ui.login

import java.io.File
import kotlinx.coroutines.launch

/**
 * Posted to the UI thread once the new user's avatar is compressed: uploads it, then signs the
 * registered user in (registerAndSignIn) inside the activity's coroutine scope.
 */
class UploadResultRunnable constructor(
    private val callback: UploadResultCallback,
    private val file: File?
) : Runnable {
    override fun run() {
        callback.activity.launch {
            // The file must be non-null by the time run is called; otherwise !! throws inside the
            // launched coroutine.
            callback.activity.registerAndSignIn(file!!, callback.registerResult)
        }
    }
}
