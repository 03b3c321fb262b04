/*
 * On click, opens the activity's wheel picker over the device list at the number the text view
 * shows; both refs are read at click time.
 */
package cn.pelvolor.takewithone.ui.mine

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class DeviceListClickListener(
    private val activity: MyDeviceActivity,
    private val devices: Ref.ObjectRef<List<*>>,
    private val textView: Ref.ObjectRef<TextView>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showWheelPicker(devices.element, textView.element, textView.element.text.toString().toInt())

    }
}
