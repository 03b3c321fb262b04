package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.MyDevice
import cn.pelvolor.takewithone.respository.MineRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.RepositoryProvider
import unnamed.ScreenUtil

class MyDeviceActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Reads both fields at click time, so it checks whatever the user typed last.
     */
    class AddDeviceSubmitListener(
        private val newDeviceDialog: NewDeviceDialog,
        private val id_et: TextView,
        private val seq: EditText,
        private val dialog: Dialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val id = id_et.text.toString()
            if (id.isEmpty()) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "请输入编号",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val sequence = seq.text.toString()
            if (sequence.isEmpty()) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "请输入序号",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Runs only after both empty checks, so toInt is never called on empty text; 100
            // itself is accepted and 101 is rejected.
            if (id.toInt() > 100) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "编号不能大于100",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val devices = getDevices(newDeviceDialog.activity)
            // A match on either the number or the serial rejects the entry, even when the other
            // field is new.
            val i = devices.find {
                id == it.in_venue_no || sequence == it.sn
            }
            if (i != null) {
                Toast.makeText(newDeviceDialog.activity, "编号或序号重复，请重新输入", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // With no current venue the click does nothing and shows no message.
            val venue = APP.appScope.getVenue()
            if (venue != null) {
                newDeviceDialog.activity.launch {
                    val r = RepositoryProvider.get<MineRepository>()
                        .addDevice(venue.id.toString(), sequence, id)
                    // Only rst 0 counts as success; any other value shows the failure toast and
                    // leaves the dialog open so the input can be corrected.
                    if (r.rst == 0) {
                        Toast.makeText(
                            newDeviceDialog.activity,
                            "添加成功",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // The dialog is closed before the venue reloads, so the refreshed list
                        // appears without the modal on top.
                        dialog.cancel()
                        loadCurrentVenue(newDeviceDialog.activity)
                    } else {
                        Toast.makeText(
                            newDeviceDialog.activity,
                            "添加失败",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    class CloseNewDeviceDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    class CancelNewDeviceDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * Used as a (MyDevice) -> Unit callback; each call opens an edit dialog for that device.
     */
    class AddDeviceDialog(private val activity: MyDeviceActivity) : (MyDevice) -> Unit {
        override fun invoke(it: MyDevice) {
            showAddDeviceDialog(it)
        }

        private fun showAddDeviceDialog(device: MyDevice) {
            val dialog = Dialog(activity, R.style.MyModal)
            dialog.setContentView(R.layout.update_device)

            val id_et = dialog.findViewById<TextView>(R.id.id_et)
            val seq = dialog.findViewById<EditText>(R.id.seq)

            // The fields are prefilled with the device's current number and serial.
            id_et.text = device.in_venue_no
            seq.setText(device.sn)
            // The device id is passed to the save listener so the edit applies to this device.
            val id = device.id
            // numbers not yet used by any device
            val list = getNumbers(activity)
                .filter { num ->
                    getDevices(activity).find { it.in_venue_no.toInt() == num } == null
                }
            // Tapping the number field offers only the numbers from the filtered list.
            id_et.setOnClickListener(DeviceListClickListener(this, list, id_et))
            val moreWindow = dialog.window
            moreWindow?.let {
                val params = moreWindow.attributes
                // The dialog takes 80% of the screen width, truncated to an int; a 1080 px screen
                // gives 864 px.
                params.width = (ScreenUtil.getScreenWidth(activity) * 0.8).toInt()
                moreWindow.setGravity(Gravity.CENTER)
            }
            dialog.findViewById<ImageView>(R.id.close).setOnClickListener { dialog.cancel() }
            dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.cancel() }
            dialog.findViewById<TextView>(R.id.save).setOnClickListener(
                SaveDeviceClickListener(
                    this,
                    id_et,
                    seq,
                    id,
                    dialog
                )
            )
            dialog.show()
        }
    }
}
