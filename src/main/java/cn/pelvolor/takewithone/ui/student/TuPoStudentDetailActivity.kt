package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.respository.RecordRespository
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.DateFormatter
import unnamed.NumberFormatter
import unnamed.RepositoryLocator
import unnamed.ResourceIds
import unnamed.Result
import java.util.Date

class TuPoStudentDetailActivity : BaseActivity() {
    class PickerInitListener(private val date: String, private val picker: WheelDatePicker) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            val array = date.split("-")
            // A missing year falls back to 1990, and a missing month falls back to 1.
            val year = if (array.isNotEmpty()) array[0].toInt() else 1990
            val month = if (array.size>1) array[1].toInt() else 1
            picker.setYearAndMonth(year, month)
        }
    }

    /**
     * The Ref holder is shared with MonthConfirmClickListener, so the month picked here is the one
     * the confirm button reads.
     */
    class DateSelectListener(private val month: Ref.ObjectRef<String>) : WheelDatePicker.OnDateSelectedListener {
        override fun onDateSelected(picker: WheelDatePicker?, date: Date?) {
            // Only year and month are kept, so two dates in the same month store the same value.
            month.element =  DateFormatter.format(date!!.time, "yyyy-MM")
        }
    }

    /**
     * This is an inner class because it reads and writes the activity's student, record and views.
     */
    inner class MonthConfirmClickListener(private val month: Ref.ObjectRef<String>, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            launch {
                val repository = RepositoryLocator.get<RecordRespository>()
                val result = repository.getRecordInfo("*", student?.id.toString(), month.element)
                if (result is Result.Success) {
                    record = result.data
                    // The mutable property is copied into a local val so the null check can
                    // smart-cast it for the reads below.
                    val record = this@TuPoStudentDetailActivity.record
                    if (record != null) {
                        findViewById<TextView>(ResourceIds.tvMonthCle).setText(NumberFormatter.format(record.totalCle).toString())
                        findViewById<TextView>(ResourceIds.tvMonthCK).setText(NumberFormatter.format(record.totalCk).toString())
                        findViewById<TextView>(ResourceIds.tvMonthDay).setText(record.totalDays.toString())
                        // totalDuration is in milliseconds and is shown as whole minutes,
                        // truncated: 5,400,000 ms gives 90, and 59,999 ms gives 0.
                        findViewById<TextView>(ResourceIds.tvMonthTime).setText((record.totalDuration/1000/60).toString())

                    }

                }
            }
            dialog.cancel()
            // No month picked: fall back to the current month
            if (month.element == ""){
                month.element = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM")
                findViewById<TextView>(ResourceIds.tvMonth).setText(month.element)
            }
            else{findViewById<TextView>(ResourceIds.tvMonth).setText(month.element)}
        }
    }

    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    }
}
