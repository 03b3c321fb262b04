/*
 * Shows a full-width, bottom-anchored dialog that binds a device to the current venue as soon as
 * it is created, then reports the outcome through onResult. onCreate fills in the layout and
 * launches bindDevice on a Main-dispatched scope, passing the response to isSuccess. isSuccess
 * branches on the response message, and every branch dismisses the dialog. dismiss cancels the
 * shared job, so the pending request and any delays are abandoned.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.bindingDeviceResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BraceletBindingDialog(context: Context, deviceName: String, private val deviceAddress: String, private val onResult: (String) -> Unit) : Dialog(context) {


    private var deviceName = deviceName

    private val job: Job = SupervisorJob()

    val scope = CoroutineScope(Dispatchers.Main + job)



    /**
     * Throws if APP.app.venue is null.
     */
    suspend fun bindDevice() =
        RepositoryLocator.providerTrainplanRepository()
            .bindDevice(APP.app.venue!!.id.toString(), deviceName, deviceAddress)


    suspend fun isSuccess(result: TakeWithOneResponse<bindingDeviceResult>) {
        when (result.msg) {
            "绑定成功" -> {
                delay(2000)
                findViewById<TextView>(R.id.bind_status)!!.text = "绑定成功"
                delay(500)
                // dismiss cancels the job, but onResult still runs because nothing suspends
                // between the two calls.
                dismiss()
                onResult.invoke(deviceName)
            }
            "设备已被绑定" -> {
                dismiss()
                onResult.invoke("设备已被绑定")
            }
            else -> {
                dismiss()
                onResult.invoke("绑定失败，请重试")
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // A tap outside the dialog also comes through here, so the coroutine is cancelled
        // mid-request and onResult is never called.
        job.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        //获取布局
        val view = View.inflate(context, R.layout.account_set_bind_dialog, null)
        setContentView(view)
        view.findViewById<TextView>(R.id.bind_status)!!.text = "绑定中"
        view.findViewById<TextView>(R.id.dialog_bind_title)!!.text = deviceName

        window?.let {
            val attrib = it.attributes
            attrib.gravity = Gravity.BOTTOM
            attrib.width = context.resources.displayMetrics.widthPixels
            attrib.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attrib
            it.setBackgroundDrawableResource(R.color.trans)
            // The bind only starts when a window exists.
            scope.launch { isSuccess(bindDevice()) }
        }
    }




}
