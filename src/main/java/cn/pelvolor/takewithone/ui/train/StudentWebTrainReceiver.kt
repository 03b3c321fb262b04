/*
 * Applies BleService broadcasts to a StudentWebTrainActivity, writing both its views and its
 * fields. On ACTION_START_TRAIN, the type of the "VALUE" data chooses the branch: the hr text,
 * currentHr and maxHr; the intensity arc and text; or the calorie totals, which include the
 * activity's startCalorie and startCk. On ACTION_BATTERY it sizes the battery bar of the selected
 * device only.
 */
package cn.pelvolor.takewithone.ui.train

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleReceiverData
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.widget.ArcView
import unnamed.NumberUtils

/**
 * The lint rule is silenced because several texts are built by string templates.
 */
@SuppressLint("SetTextI18n")
class StudentWebTrainReceiver(private val activity: StudentWebTrainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // A null action matches no branch, since Kotlin's equals on a String? returns false for
        // null.
        val action: String? = intent.action
        // 蓝牙
        if (action.equals(BleService.ACTION_START_TRAIN)) {
            @Suppress("DEPRECATION")
            val data = intent.getParcelableExtra<BleReceiverData>("VALUE")
            if (data != null && data.type == 1) {
                val message = "handleMessage:data ${data.hr}"
                activity.findViewById<TextView>(R.id.training_card_hr).text = data.hr.toString()
                activity.currentHr = data.hr
                // Keeps the running peak heart rate for the session.
                if (activity.maxHr < data.hr) {
                    activity.maxHr = data.hr
                }
            } else if (data != null && data.type == 2) {
                val percent = data.percent
                // Truncates toward zero, so 79.9 shows as 79%.
                val intensity = percent.toInt()
                activity.currentIntensity = intensity
                activity.findViewById<ArcView>(R.id.cpDays).setProgress(0, 100, intensity)
                activity.findViewById<TextView>(R.id.training_card_intensity).text = "$intensity%"
            } else {
                // Any broadcast whose data is neither type 1 nor type 2 lands here, including a
                // missing extra, where the null assertion throws.
                val calorie = data?.cle!! + activity.startCalorie.toInt()
                // Unlike startCalorie, startCk is added without cutting off its fraction.
                val ck = data?.ck!! + activity.startCk
                val calorieValue = calorie.toInt()
                activity.findViewById<TextView>(R.id.training_card_cal).text = calorieValue.toString()
                activity.findViewById<TextView>(R.id.training_card_ck).text = NumberUtils.format(ck).toString()
                activity.totalCalorie = calorie
                activity.totalCk = ck
                // The last values keep the whole-number calorie shown on the card and the
                // unrounded ck.
                activity.lastCalorie = calorieValue
                activity.lastCk = ck
            }
        } else if (!action.equals(APP.ACTION) && action.equals(BleService.ACTION_BATTERY)) {
            val address = intent.getStringExtra("ADDRESS")
            val stringExtra = intent.getStringExtra("BATTERY")
            if (stringExtra.isNullOrEmpty()) return
            // BATTERY arrives as hexadecimal text, so "64" parses to 100; a non-hex string throws
            // NumberFormatException.
            val battery = stringExtra.toInt(16)
            val device = activity.selectedDevice
            // Battery updates from any device other than the selected one are ignored.
            if (device != null && device.address == address) {
                activity.findViewById<LinearLayout>(R.id.llThisBattery).visibility = View.VISIBLE
                // Posted so the frame has been measured; width reads 0 before layout.
                activity.findViewById<FrameLayout>(R.id.flThisBattery).post {
                    // Bar width scales with the frame width minus 2 px; for a 202 px frame at 50%
                    // battery that is 100 px.
                    val margin = (activity.findViewById<FrameLayout>(R.id.flThisBattery).width - 2) * (battery / 100f)
                    activity.findViewById<TextView>(R.id.tvThisBattery).text = "${battery}%"
                    activity.findViewById<View>(R.id.vThisBattery).setBackgroundResource(R.drawable.drawable_red_eb_r8)
                    activity.findViewById<TextView>(R.id.tvThisBattery).setTextColor(Color.WHITE)
                    val params = FrameLayout.LayoutParams(
                        margin.toInt(),
                        (11f * activity.resources.displayMetrics.density).toInt()
                    )
                    // Centres the bar vertically inside the frame.
                    params.gravity = Gravity.CENTER_VERTICAL
                    activity.findViewById<View>(R.id.vThisBattery).layoutParams = params
                }
            }
        }
    }
}
