/*
 * Confirming the month dialog closes it and writes the chosen month into the month label, using
 * the current month when the holder is empty. It also starts a coroutine that asks the shared
 * record repository for the selected student's totals in that month and copies them into the
 * summary text views. The month is passed through a shared `Ref` holder that `MonthPickListener`
 * updates as the wheel moves.
 */
package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.R
import unnamed.RecordRepository
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.DateFormatter
import unnamed.FormatUtils
import unnamed.RepositoryLocator as RepositoryProvider
import unnamed.Result

class MonthPickConfirmListener(private val activity: NewStudentDetailActivity, private val monthHolder: Ref.ObjectRef<String>, private val dialog: android.app.Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.launch {
            // the shared record repository is created on first use
            if(RepositoryProvider.recordRepository == null){
                RepositoryProvider.recordRepository = RecordRepository()
            }
            // The cast is checked at run time and throws if the provider holds another repository
            // type.
            val repository = RepositoryProvider.recordRepository!! as RecordRepository
            val result = repository.getRecordInfo(
                "*",
                activity.selectedStudent?.id.toString(),
                monthHolder.element
            )
            // Any non-success result leaves `recordBean` and the views unchanged.
            if(result is Result.Success){
                activity.recordBean = result.data
                if(activity.recordBean != null){
                    activity.findViewById<TextView>(R.id.tvMonthCle).text = FormatUtils.format(activity.recordBean!!.totalCle).toString()
                    activity.findViewById<TextView>(R.id.tvMonthCK).text = FormatUtils.format(activity.recordBean!!.totalCk).toString()
                    activity.findViewById<TextView>(R.id.tvMonthDay).text = activity.recordBean!!.totalDays.toString()
                    // Integer division truncates, so 150000 becomes 2.
                    activity.findViewById<TextView>(R.id.tvMonthTime).text = (activity.recordBean!!.totalDuration / 1000 / 60).toString()
                }
            }
        }
        dialog.cancel()
        if(monthHolder.element == ""){
            monthHolder.element = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM")
            activity.findViewById<TextView>(R.id.tvMonth).text = monthHolder.element
        }else{
            activity.findViewById<TextView>(R.id.tvMonth).text = monthHolder.element
        }
    }
}
