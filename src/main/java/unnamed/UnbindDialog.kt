/*
 * Shows a centred confirmation dialog that asks the repository to unbind the given serial number
 * when confirmed. Cancel closes it without a request. The work runs on the main thread under one
 * job, and dismiss cancels that job.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *
 *
 * 解绑设备确认弹窗
 *
 */
class UnbindDialog(
    context: Context,
    private val serialNumber: String,
    private val onResult: (Boolean) -> Unit  // 解绑完成后回调 true
) : Dialog(context) {
    /**
     * One parent job is shared by every coroutine launched from mScope, so cancelling it stops
     * them all.
     */
    private val mJob = Job()
    /**
     * Main dispatcher lets the coroutine call dismiss and onResult on the UI thread without
     * switching.
     */
    private val mScope = CoroutineScope(Dispatchers.Main + mJob)
    suspend fun unbindDevice(): TakeWithOneResponse<Any> {
        return RepositoryLocator.getRepository<TrainplanRepository>().unbind(serialNumber)
    }
    override fun dismiss() {
        super.dismiss()
        // Cancelling here stops an unbind request that is still suspended when the dialog closes
        // by any route.
        mJob.cancel()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(View.inflate(context, R.layout.dialog_unbind_confirm, null))
        window?.apply {
            val layoutParams = attributes.apply {
                gravity = Gravity.CENTER
                // Width is 80% of the screen, so a 1080 px wide display gives 864 px.
                width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            attributes = layoutParams
            setBackgroundDrawableResource(R.drawable.bg_dialog_bind)
            // 取消按钮
            findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                dismiss()
            }
            // 确认按钮
            findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                mScope.launch {
                    // Any exception becomes null, so a failed request still closes the dialog and
                    // does not call onResult.
                    val response = try { unbindDevice() } catch (e: Exception) { null }
                    // dismiss() cancels mJob, but onResult still runs because no suspension point
                    // follows. Only an unbind that the server confirms (rst 0) is reported.
                    dismiss()
                    if (response?.rst == 0) onResult(true)
                }
            }
        }
    }
}
