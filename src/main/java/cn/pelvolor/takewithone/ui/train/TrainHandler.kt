/*
 * Updates the live training screen from messages posted to one looper. A message with what 1
 * drives the clock and reposts itself. The other messages carry a heart-rate reading, calorie
 * increments or an intensity percentage. All counters live on the activity, which the handler
 * reads and writes before setting views by id. A single message with what 1 starts the clock, and
 * every tick after that is scheduled by the handler itself.
 */
package cn.pelvolor.takewithone.ui.train

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.widget.ArcView

import unnamed.FormatUtils
import unnamed.ViewIds

internal class TrainHandler(
    private val activity: TrainActivity,
    looper: Looper,
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                activity.isServiceBound = true
                // The count is raised before it is formatted, so the first tick shows 00:01.
                // isServiceBound is set again on every tick.
                activity.elapsedSeconds++
                if (activity.elapsedSeconds < 60) {
                    if (activity.elapsedSeconds < 10) {
                        activity.findViewById<TextView>(ViewIds.tvTime).text = "00:0${activity.elapsedSeconds}"
                    } else {
                        activity.findViewById<TextView>(ViewIds.tvTime).text = "00:${activity.elapsedSeconds}"
                    }
                } else {
                    // For example, 125 seconds gives 2 minutes and 5 seconds, shown as 02:05.
                    // Minutes are padded only below 10, so 100 minutes or more show three digits.
                    val minutes = activity.elapsedSeconds / 60
                    val seconds = activity.elapsedSeconds - minutes * 60
                    val minuteString = if (minutes < 10) "0$minutes" else minutes.toString()
                    val secondString = if (seconds < 10) "0$seconds" else seconds.toString()
                    activity.findViewById<TextView>(ViewIds.tvTime).text = "$minuteString:$secondString"
                }
                // Reposting the same message one second later keeps the clock ticking from one
                // initial message.
                sendEmptyMessageDelayed(1, 1000)
            }

            2 -> {
                val bean = msg.obj as HeartRateBean
                activity.findViewById<TextView>(ViewIds.training_card_hr).text = bean.hr.toString()
                // The maximum only ever rises, so it keeps the peak of all readings this handler
                // received.
                if (activity.maxHeartRate < bean.hr) {
                    activity.maxHeartRate = bean.hr
                }
            }

            3 -> {
                // arg1 and obj are increments added to the running totals. For example, a stored
                // total of 120 and an arg1 of 5 give 125. obj is parsed through its string form,
                // so a non-numeric value throws.
                val cal = msg.arg1 + activity.totalCle.toInt()
                val ck = msg.obj.toString().toFloat() + activity.totalCk
                activity.findViewById<TextView>(ViewIds.training_card_cal).text = cal.toString()
                activity.findViewById<TextView>(ViewIds.training_card_ck).text = FormatUtils.formatValue(ck).toString()
                activity.totalCle = cal.toFloat()
                activity.totalCk = ck
            }

            4 -> {
                val percent = msg.obj as Float
                val arView = activity.findViewById<ArcView>(ViewIds.arView)
                // The arc and the percentage text use the value truncated toward zero. The band
                // checks below compare the original float.
                arView.setValue(0, 100, percent.toInt())
                activity.findViewById<TextView>(ViewIds.training_card_intensity).text = "${percent.toInt()}%"
                // Each band sets a level label and a matching background image. Values under 40
                // take the first band and values of 90 or more take the last.
                if (percent < 40) {
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "激活放松"
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_1)
                } else if (percent in 40f..54f) {
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_2)
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "动态热身"
                } else if (percent in 55f..69f) {
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_3)
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "脂肪燃烧"
                } else if (percent in 70f..79f) {
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_4)
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "糖分消耗"
                } else if (percent in 80f..89f) {
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_5)
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "心肺训练"
                } else if (percent >= 90) {
                    activity.findViewById<ImageView>(ViewIds.ivExerciseLevel).setImageResource(R.drawable.train_level_bg_6)
                    activity.findViewById<TextView>(ViewIds.tvExerciseLevel).text = "峰值锻炼"
                }
            }
        }
    }
}
