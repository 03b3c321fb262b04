/*
 * Each wheel selection overwrites the shared holder with the picked date formatted as "yyyy-MM",
 * which `MonthPickConfirmListener` then reads.
 */
package cn.pelvolor.takewithone.ui.student

import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import java.util.Date
import kotlin.jvm.internal.Ref
import unnamed.DateFormatter

class MonthPickListener(private val monthHolder: Ref.ObjectRef<String>) : WheelDatePicker.OnDateSelectedListener {
    override fun onDateSelected(picker: WheelDatePicker, date: Date) {
        monthHolder.element = DateFormatter.format(date.time, "yyyy-MM")
    }
}
