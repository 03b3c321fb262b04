/*
 * Updates a TrainActivity's training screen from broadcasts and reads and writes the activity's
 * fields as shared training state. On training broadcasts, the BleReceiverData type picks the
 * path. Type 1 shows heart rate and raises maxHeartRate. Type 2 drives the intensity arc, level
 * label, card background and buoy position. Any other type adds calorie and ck increments to the
 * activity's running totals. Other broadcasts either show a toast while training has started, or
 * parse a hex battery string and post battery updaters for the selected device.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleReceiverData
import cn.pelvolor.takewithone.widget.ArcView
import unnamed.FormatUtils
import kotlin.jvm.internal.Ref

/**
 * Holds the activity for the receiver's whole lifetime, and every view lookup and state field goes
 * through it.
 */
class TrainReceiver(activity: TrainActivity) : BroadcastReceiver() {
    val activity: TrainActivity = activity

    override fun onReceive(context: Context?, intent: Intent?) {
        // Matching uses contains, so any action string that includes ACTION_START_TRAIN takes this
        // path.
        if (intent != null && intent.action.contains(BleService.ACTION_START_TRAIN)) {
            val receiverData = intent.getParcelableExtra<BleReceiverData>("VALUE")
            if (receiverData != null && receiverData.type == 1) {
                activity.findViewById<TextView>(R.id.training_card_hr)
                    .setText(receiverData.hr.toString()) //显示心率
                // The stored maximum only rises; a lower reading leaves it unchanged.
                if (activity.maxHeartRate < receiverData.hr) {
                    activity.maxHeartRate = (receiverData.hr) //最大心率
                }

            } else if (receiverData != null && receiverData.type==2) {
                val d = receiverData.percent

                // The arc uses a 0–100 scale, and toInt truncates, so 47.9 shows as 47.
                activity.findViewById<ArcView>(R.id.arView).
                setProgress(0,100,d.toInt())

                activity.findViewById<TextView>(R.id.training_card_intensity)
                    .setText("${d.toInt()}%")
                //浮标
                val params = activity.findViewById<TextView>(R.id.tvBuoy).layoutParams as FrameLayout.LayoutParams
                //父布局宽度六等分后每段的宽度
                val segmentWidth = activity.findViewById<FrameLayout>(R.id.flBg).width/6
                // Each branch sets the label and background as a side effect and yields the buoy's
                // left margin. The bands are below 40, 40–55, 55–70, 70–80, 80–90 and 90 up, and
                // each starts at the next sixth of the width.
                val buoyMargin = when{
                    d<40-> {
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "激活放松"
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg1)
                        // Below 40 the buoy moves across the first sixth. With segmentWidth = 100, d = 20
                        // gives a margin of 50.
                        segmentWidth*(d/40)
                    }
                    d < 55 -> {
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg2)
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "动态热身"
                        // Each band maps to one sixth of the background width. With a width of
                        // 600, segmentWidth is 100, so d = 47 places the buoy at 100 + 7/14 × 100 = 150.
                        segmentWidth+(d-40)/(55-41)*segmentWidth
                    }
                    d < 70 -> {
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg3)
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "脂肪燃烧"
                        // With segmentWidth = 100, d = 62 gives 200 + 100 × 7/14 = 250.
                        segmentWidth*2+segmentWidth*((d-55)/(70-56))
                    }
                    d < 80 -> {
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg5)
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "糖分消耗"
                        // With segmentWidth = 100, d = 75 gives 300 + 100 × 5/9 ≈ 355.6, which
                        // becomes 355 after toInt below.
                        segmentWidth*3+segmentWidth*((d-70)/(80-71))

                    }
                    d < 90 -> {
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg7)
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "心肺训练"
                        // With segmentWidth = 100, d = 85 gives 400 + 100 × 5/9 ≈ 455.6.
                        segmentWidth*4+segmentWidth*((d-80)/(90-81))
                    }
                    d>=90 -> {
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg6)
                        activity.findViewById<TextView>(R.id.tvExerciseLevel).text = "峰值锻炼"
                        // From 90 up the buoy enters the last sixth. With segmentWidth = 100, d = 100 gives
                        // 600, the right edge of the background.
                        segmentWidth*5+segmentWidth*((d-90)/10)
                    }
                    else -> {
                        // Reached only when none of the comparisons above hold; it sets no label
                        // text and puts the buoy at the left edge.
                        activity.findViewById<RelativeLayout>(R.id.training_card_item_container).setBackgroundResource(
                            R.drawable.item_bg8)
                        0f
                    }

                }

                // Only the left margin moves the buoy, and the fractional margin is truncated to
                // whole pixels.
                params.setMargins(buoyMargin.toInt(), 0, 0, 0)
                activity.findViewById<TextView>(R.id.tvBuoy).layoutParams = params

            }else{

                // Every receiverData that is not type 1 or 2 lands here, and the !! requires it
                // and its cle and ck to be non-null. The totals are written back after display, so
                // the next broadcast adds to them.
                val cal = receiverData?.cle!! + activity.totalCle
                val ck = receiverData?.ck!! + activity.totalCk

                activity.findViewById<TextView>(R.id.training_card_cal)
                    .setText(FormatUtils.formatCal(cal).toString())
                activity.findViewById<TextView>(R.id.training_card_ck)
                    .setText(FormatUtils.formatCk(ck).toString())
                activity.totalCle = cal
                activity.totalCk = ck
            }

        }else if (intent != null){
            // A back-to-front action only warns, and only while trainingStarted is set; other
            // actions are checked against the battery action.
            if (intent.action.contains(APP.BACK_TO_FRONT_ACTION)) {
                if (activity.trainingStarted) {
                    Toast.makeText(activity, "训练过程不建议锁屏或者切回主界面", Toast.LENGTH_SHORT)
                        .show()
                }
            } else if (intent.action.contains(BleService.ACTION_BATTERY)) {
                val address = intent.getStringExtra("ADDRESS")
                val batteryValue = intent.getStringExtra("BATTERY")
                // A missing or empty battery string ends handling before any parsing.
                if (batteryValue==null || batteryValue.length==0){
                    return
                }
                val formatBattery = "${intent.getStringExtra("BATTERY")}"
                // The battery arrives as hex text, so "64" parses to 100.
                val powerValue = formatBattery.toInt(16)
                if (activity.selectedDevice == null) {
                    return
                }
                // Reports for other devices are ignored; only the selected device's address shows
                // the battery views.
                if (activity.selectedDevice!!.address==address){
                    //显示电池
                    activity.findViewById<LinearLayout>(R.id.llBattery).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llThisBattery).visibility = View.VISIBLE

                    // Posting queues each updater on the view's message queue rather than running
                    // it inline. Each updater gets its own IntRef holding powerValue, plus this
                    // receiver.
                    activity.findViewById<FrameLayout>(R.id.flBattery).post(
                        BatteryUpdater(Ref.IntRef().also { it.element = powerValue },this))
                    activity.findViewById<FrameLayout>(R.id.flThisBattery).post(
                        ThisBatteryUpdater(Ref.IntRef().also { it.element = powerValue },this))
                }

            }

        }

    }
}
