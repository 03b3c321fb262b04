/*
 * Turns BLE service broadcasts and an app back-to-front broadcast into UI updates on the
 * MetronomeActivity it holds. onReceive picks a branch by action prefix and, for training data, by
 * the record's type field: heart rate, heart-rate percentage, or cle and ck values. Battery
 * broadcasts for the activity's current device become a BatteryBarUpdater runnable posted to the
 * battery frame, which sets the bar's text, colour and size when it runs.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleReceiverData
import kotlin.jvm.internal.Ref

/**
 * Views are looked up on the held activity at every broadcast, not cached in the receiver.
 */
class MetronomeReceiver(private val activity: MetronomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // Actions are matched by prefix, so any action beginning with one of these constants
            // takes that branch, checked in this order.
            if (action.startsWith(BleService.ACTION_START_TRAIN)) {
                val bleReceiverData =
                    intent.getParcelableExtra<BleReceiverData?>("VALUE")
                if (bleReceiverData != null && bleReceiverData.type == 1) {
                    // Heart rate is shown and tracked only while training. The maximum only rises:
                    // with a max of 120, a reading of 130 sets it to 130, while 110 leaves it.
                    if (activity.isTraining()) {
                        activity.findViewById<TextView>(unnamed.ViewIds.tvHeartRate).setText(
                            bleReceiverData.hr.toString()
                        )
                        if (activity.getMaxHeartRate() < bleReceiverData.hr) {
                            activity.setMaxHeartRate(bleReceiverData.hr)
                        }
                    }
                } else if (bleReceiverData != null && bleReceiverData.type == 2) {
                    val percent = bleReceiverData.percent
                    // The percentage is truncated, not rounded, so 87.9 is shown as 87%.
                    activity.findViewById<TextView>(unnamed.ViewIds.tvHeartRateStrong).setText(
                        percent.toInt().toString() + "%"
                    )
                } else {
                    // Any other type value is treated as carrying cle and ck, and cle is narrowed
                    // to Int before the activity gets it.
                    activity.updateCle(bleReceiverData!!.cle.toInt())
                    activity.updateCk(bleReceiverData.ck)
                }
            } else if (action.startsWith(APP.BACK_TO_FRONT_ACTION)) {
                // The warning appears only when the activity reports a locked training state;
                // otherwise the broadcast has no effect.
                if (activity.isTrainingLocked()) {
                    Toast.makeText(activity, "训练过程不建议锁屏或者切回主界面", Toast.LENGTH_SHORT).show()
                }
            } else if (action.startsWith(BleService.ACTION_BATTERY)) {
                // The address and level sit in Ref holders that the posted runnable reads when it
                // runs.
                val mac = Ref.ObjectRef<String?>()
                mac.element = intent.getStringExtra("ADDRESS")
                // A missing or empty battery extra skips the whole update.
                if (!intent.getStringExtra("BATTERY").isNullOrEmpty()) {
                    // Example: a BATTERY extra of 4B parses to 75. A string that is not
                    // hexadecimal makes toInt(16) throw.
                    val battery = Ref.IntRef()
                    // The battery level arrives as a hexadecimal string
                    battery.element = intent.getStringExtra("BATTERY")
                        .toString().toInt(16)
                    val bean = activity.getBleDevice()
                    if (bean != null) {
                        // Only the device the activity currently holds updates the bar; broadcasts
                        // for other addresses are ignored.
                        if (bean.address == mac.element) {
                            activity.findViewById<LinearLayout>(unnamed.ViewIds.lldian)
                                .setVisibility(
                                    View.VISIBLE
                                )
                            // Posting moves the bar sizing to the view's message queue, so the
                            // frame width is read when the runnable runs rather than inside
                            // onReceive.
                            activity.findViewById<FrameLayout>(unnamed.ViewIds.flBatterys)
                                .post(
                                    BatteryBarUpdater(mac, battery, this)
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the battery bar's percentage text, colour and width from the held values, reaching
     * views through the receiver's activity.
     */
    private class BatteryBarUpdater(
        private val mac: Ref.ObjectRef<String?>,
        private val battery: Ref.IntRef,
        private val metronomeReceiver: MetronomeReceiver
    ) : Runnable {
        /**
         * Two pixels come off the frame width before scaling: a 202 px frame at 75% gives a 150 px
         * bar.
         */
        override fun run() {
            // Bar width is proportional to the battery percentage
            val widths =
                (metronomeReceiver.activity.findViewById<FrameLayout>(unnamed.ViewIds.flBatterys)
                    .getWidth() - 2) * (battery.element / 100.0f)
            metronomeReceiver.activity.findViewById<TextView>(unnamed.ViewIds.tvBatterys)
                .setText(
                    battery.element.toString() + "%"
                )
            // At 15% or below, the bar and text take the alert colour. Above 15%, both are set to
            // -0x1, the ARGB int 0xFFFFFFFF.
            if (battery.element <= 15) {
                metronomeReceiver.activity.findViewById<View>(unnamed.ViewIds.vBatterys)
                    .setBackgroundColor(
                        Color.parseColor("#FE3677")
                    )
                metronomeReceiver.activity.findViewById<TextView>(unnamed.ViewIds.tvBatterys)
                    .setTextColor(
                        Color.parseColor("#FE3677")
                    )
            } else {
                metronomeReceiver.activity.findViewById<View>(unnamed.ViewIds.vBatterys)
                    .setBackgroundColor(-0x1)
                metronomeReceiver.activity.findViewById<TextView>(unnamed.ViewIds.tvBatterys)
                    .setTextColor(-0x1)
            }
            // The height is a fixed 11 dp converted to pixels, so density 3.0 gives 33 px. toInt
            // truncates both dimensions.
            val scale: Float = metronomeReceiver.activity.getResources().getDisplayMetrics().density
            val layoutParams = FrameLayout.LayoutParams(
                widths.toInt(), (11 * scale).toInt()
            )
            // New layout params replace the old ones, so the gravity must be set again to keep the
            // bar vertically centred in the frame.
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            metronomeReceiver.activity.findViewById<View>(unnamed.ViewIds.vBatterys)
                .setLayoutParams(layoutParams)
        }
    }
}
