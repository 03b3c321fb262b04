/*
 * Keeps a shared birthday holder in step with a date picker, storing the chosen date as
 * year-month-day text.
 */
package cn.pelvolor.takewithone.ui.mine

import android.widget.DatePicker
import kotlin.jvm.internal.Ref

class BirthdayChangeListener(private val birthday: Ref.ObjectRef<String>): DatePicker.OnDateChangedListener {

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear counts from zero, so 1 is added; for example 2000, 0, 5 gives 2000-01-05.
        birthday.element = "$year-${String.format("%02d", monthOfYear + 1)}-${String.format("%02d", dayOfMonth)}"
    }
}
