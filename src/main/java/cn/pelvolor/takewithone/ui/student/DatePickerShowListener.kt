/*
 * When the dialog shows, the wheel picker jumps to the year and month parsed from a dash-separated
 * string, with defaults for missing parts.
 */
package cn.pelvolor.takewithone.ui.student

import android.content.DialogInterface
import com.aigestudio.wheelpicker.widgets.WheelDatePicker

class DatePickerShowListener(private val monthText: String, private val picker: WheelDatePicker) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val parts = monthText.split("-")
        val year = if(parts.size > 0) parts[0].toInt() else 1990
        // Text without a dash, such as "2020", leaves the month at 1.
        val month = if(parts.size > 1) parts[1].toInt() else 1
        picker.setYearAndMonth(year, month)
    }
}
