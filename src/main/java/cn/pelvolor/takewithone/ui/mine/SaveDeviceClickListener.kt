/*
 * Checks the number and serial fields of the device edit dialog and, when both pass and a venue is
 * set, launches editDeviceCoroutine on the activity's scope with the current selection and dialog.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class SaveDeviceClickListener( private val activity: MyDeviceActivity, private val numberView: Ref.ObjectRef<TextView>, private val serialView: Ref.ObjectRef<EditText>, private val selection: Ref.IntRef, private val dialog: Dialog ) : View.OnClickListener {
    override fun onClick(v: View?) {
        val number = numberView.element.text.toString()
        // Each failed check shows a toast and returns, leaving the dialog open.
        if (number.isEmpty()) {
            Toast.makeText(activity, "请输入编号", Toast.LENGTH_SHORT).show()
            return
        }
        val serial = serialView.element.text.toString()
        if (serial.isEmpty()) {
            Toast.makeText(activity, "请输入序号", Toast.LENGTH_SHORT).show()
            return
        }
        // Example: 101 is rejected and 100 passes; this runs only after both fields are non-empty.
        if (number.toInt() > 100) {
            Toast.makeText(activity, "编号不能大于100", Toast.LENGTH_SHORT).show()
            return
        }
        val venue = APP.instance.venue
        // With no venue set, the click does nothing and shows no feedback.
        if (venue != null) {
            activity.launch {
                editDeviceCoroutine(
                    activity,
                    venue,
                    number,
                    serial,
                    selection,
                    dialog
                )
            }
        }
    }

}
