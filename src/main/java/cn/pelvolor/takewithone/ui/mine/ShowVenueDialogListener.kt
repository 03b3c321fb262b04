/*
 * On click, builds a centred dialog for adding a device and pre-fills its number field with a
 * suggested venue number. The suggestion is the lowest value from 1 to 100 that no existing
 * device's in_venue_no uses. It falls back to "1" when the activity has no devices or when every
 * value is taken. The activity's numbers are filtered the same way and passed, with the number
 * TextView wrapped in a Ref, to VenueNumberConfirmListener, so tapping the number opens a picker
 * of free values. AddDeviceSubmitListener receives this listener, both field refs and the dialog.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref
import unnamed.ScreenUtil

internal class ShowVenueDialogListener(val activity: MyDeviceActivity): View.OnClickListener
{
    override fun onClick(view: View) {
        val dialog = Dialog(activity, cn.pelvolor.takewithone.R.style.myDialog)
        dialog.setContentView(cn.pelvolor.takewithone.R.layout.dialog_new_easy_device)
        val textView: Ref.ObjectRef<TextView> = Ref.ObjectRef<Any?>() as Ref.ObjectRef<TextView>
        textView.element = dialog.findViewById<TextView>(cn.pelvolor.takewithone.R.id.text_device_hr_id_value)
        val editText: Ref.ObjectRef<EditText> = Ref.ObjectRef<Any?>() as Ref.ObjectRef<EditText>
        editText.element = dialog.findViewById<EditText>(cn.pelvolor.takewithone.R.id.edit_new_sensor_nick)
        // The dialog takes 80% of the screen width, e.g. 1080 px gives 864.
        dialog.window?.attributes?.width = (ScreenUtil.getScreenWidth(activity) * 0.8).toInt()
        dialog.window?.setGravity(Gravity.CENTER)


        if(activity.devices.isEmpty())
        {
            textView.element.setText("1")
        }
        else{
            // Suggest the first number from 1 to 100 that no device uses yet
            val recommendDeviceIdList = mutableListOf<Int>()
            activity.devices[0].id
            for (id:Int in 1..100)
            {
                var add = true
                for (device in activity.devices)
                {
                    // in_venue_no is parsed to Int on each comparison; e.g. devices numbered 1, 2
                    // and 4 make 3 the first free value.
                    if (id == device.in_venue_no.toInt())
                    {
                        add = false
                    }
                }
                if (add)
                {
                    recommendDeviceIdList.add(id)
                }
            }
            // An empty list means all of 1 to 100 are used.
            if( recommendDeviceIdList.isEmpty())
            {
                textView.element.setText("1")
            }
            else{
                textView.element.setText(recommendDeviceIdList[0].toString())

            }
        }

        // Keeps only numbers that no device holds; e.g. numbers 1 to 5 with devices numbered 2 and
        // 3 give [1, 4, 5].
        val numbers = Ref.ObjectRef<List<Int>>()
        numbers.element = activity.numbers.filter { number ->
            var add = true
            for (device in activity.devices)
            {
                if (number == device.in_venue_no.toInt())
                {
                    add = false
                }
            }
            add
        }
        textView.element.setOnClickListener(VenueNumberConfirmListener(this,
            numbers, textView))
        dialog.findViewById<ImageView>(cn.pelvolor.takewithone.R.id.iv_close_new_easy_device)
            .setOnClickListener(DialogCancelListener(dialog))
        dialog.findViewById<TextView>(cn.pelvolor.takewithone.R.id.text_cancel_new_device)
            .setOnClickListener(DialogDismissListener(dialog))
        dialog.findViewById<TextView>(cn.pelvolor.takewithone.R.id.text_submit_new_device)
            .setOnClickListener(AddDeviceSubmitListener(this,textView,editText,dialog))
        dialog.show()
    }
}
