/*
 * Starts a coroutine in the activity's scope whenever this Runnable is run.
 */
package cn.pelvolor.takewithone.ui.login

import java.io.File
import kotlinx.coroutines.launch

class SaveFileRunnable constructor(val activity: EditInfoActivity,
                                   val file: File?
) :
    Runnable {
    override fun run() {
        // Hands this coroutine's scope over, so the next launch becomes its child.
        activity.launch { SaveInfoCoroutine(this@SaveFileRunnable, this).invokeSuspend() }
    }
}
