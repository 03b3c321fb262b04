/*
 * Builds and shows the add-device dialog each time show is called. Tapping the number field opens
 * the activity's wheel picker over the numbers no device uses yet. Close and cancel get their own
 * listeners, and save hands this dialog object, the number field, the serial field and the dialog
 * to AddDeviceSubmitListener.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import unnamed.ScreenUtil

/**
 * MyDeviceActivity's add-a-sensor dialog: the number is picked on the wheel from the numbers no
 * sensor has yet, the serial is typed; AddDeviceSubmitListener checks and sends them.
 */
class NewDeviceDialog(val activity: MyDeviceActivity) {

    fun show() {
        val dialog = Dialog(activity, R.style.MyModal)
        dialog.setContentView(R.layout.update_device)
        dialog.findViewById<TextView>(R.id.tvTitle).text = "添加设备"
        val idEt = dialog.findViewById<TextView>(R.id.id_et)
        val seq = dialog.findViewById<EditText>(R.id.seq)
        idEt.setOnClickListener {
            // A number is free when no device's in_venue_no parses to it, e.g. numbers 1 to 5 with
            // devices "2" and "x" leave 1, 3, 4 and 5, because "x" parses to null.
            val free = MyDeviceActivity.getNumbers(activity).filter { num ->
                MyDeviceActivity.getDevices(activity).none { it.in_venue_no?.toIntOrNull() == num }
            }
            // The field's current number preselects the wheel; an empty or non-numeric field
            // passes 0.
            activity.showWheelPicker(free, idEt, idEt.text.toString().toIntOrNull() ?: 0)
        }
        dialog.window?.let {
            // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px screen, cut down
            // to an Int.
            it.attributes = it.attributes.apply { width = (ScreenUtil.getScreenWidth(activity) * 0.8).toInt() }
            it.setGravity(Gravity.CENTER)
        }
        dialog.findViewById<ImageView>(R.id.close).setOnClickListener(MyDeviceActivity.CloseNewDeviceDialogListener(dialog))
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(MyDeviceActivity.CancelNewDeviceDialogListener(dialog))
        dialog.findViewById<TextView>(R.id.save).setOnClickListener(MyDeviceActivity.AddDeviceSubmitListener(this, idEt, seq, dialog))
        dialog.show()
    }
}
