/*
 * Takes broadcasts from the BLE service and the app and writes their values into the training
 * activity's views and fields. A start-train intent carries a BleReceiverData whose type picks the
 * update: type 1 is heart rate with a running maximum, type 2 is intensity that moves a buoy
 * across a six-band background, and any other type is calories and ck with the activity's offsets
 * added. A battery intent sets a bar width, but only for the activity's selected device. The
 * receiver keeps no state of its own and reads and writes fields on the activity it was built
 * with.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.BleReceiverData
import unnamed.FormatUtils
import unnamed.ViewIds

class StudentTrainReceiver(private val activity: StudentTrainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored, and a null action matches none of the equals checks below.
        intent ?: return
        when {
            // 训练心率/卡路里数据
            intent.action.equals(BleService.ACTION_START_TRAIN) -> {
                val bleData = intent.getParcelableExtra<BleReceiverData>("VALUE")
                when {
                    bleData?.type == 1 -> {
                        // 当前心率
                        activity.findViewById<TextView>(ViewIds.training_card_hr).text = bleData.hr.toString()
                        // maxHeartRate only ever rises, so it holds the peak of the session.
                        if (activity.maxHeartRate < bleData.hr) {
                            activity.maxHeartRate = bleData.hr
                        }
                    }
                    bleData?.type == 2 -> {
                        // 强度
                        val progress = bleData.percent
                        // toInt truncates, so 62.9 shows as "62%".
                        activity.findViewById<TextView>(ViewIds.training_card_intensity).text =
                            progress.toInt().toString() + "%"

                        val tvBuoy = ViewIds.tvBuoy
                        val flBg = ViewIds.flBg
                        val params =
                            activity.findViewById<TextView>(tvBuoy)
                                .layoutParams as FrameLayout.LayoutParams
                        // Integer division, so a 605 px background gives a divide of 100 and
                        // leaves 5 px over; before layout the width is 0, so every margin comes
                        // out 0.
                        val divide = activity.findViewById<FrameLayout>(flBg).width / 6
                        // 背景分为 6 段，按强度区间计算浮标的左边距
                        progress.let {
                            // Each band maps linearly into its own sixth of the background. With
                            // divide 100, progress 62 gives 200 + 100 * (62 - 55) / 14 = 250 px. A
                            // value such as 54.5 belongs to the band below the next bound.
                            params.setMargins(when {
                                // The bands span 40, 14, 14, 9, 9 and 10 points, yet each one gets
                                // the same sixth. With divide 100, progress 20 gives 100 * 20 / 40
                                // = 50 px.
                                it < 40.0f -> {
                                    val percent = it / 40.0f
                                    (divide * percent)
                                }
                                it < 55 -> {
                                    val percent = (it - 40) / 14
                                    (divide * 1 + divide * percent)
                                }
                                it < 70 -> {
                                    val percent = (it - 55) / 14
                                    (divide * 2 + divide * percent)
                                }
                                it < 80 -> {
                                    val percent = (it - 70) / 9
                                    (divide * 3 + divide * percent)
                                }
                                it < 90 -> {
                                    val percent = (it - 80) / 9
                                    (divide * 4 + divide * percent)
                                }
                                // The last band has no upper bound, so 110 gives 500 + 100 * 20 /
                                // 10 = 700 px. Only NaN fails every test and falls through to 0.
                                it >= 90 -> {
                                    val percent = (it - 90) / 10
                                    (divide * 5 + divide * percent)
                                }
                                else -> 0f
                            }.toInt(), 0, 0, 0)
                        }
                        // Setting layoutParams again requests a new layout, so the new margin
                        // takes effect.
                        activity.findViewById<TextView>(tvBuoy).layoutParams = params
                    }
                    else -> {
                        // 卡路里 + ck（其他 type）
                        val bleCalories = bleData!!.cle!! + activity.calorieOffset.toInt()
                        val bleCk = bleData.ck!! + activity.ckOffset
                        activity.findViewById<TextView>(ViewIds.training_card_cal)
                            .text = FormatUtils.formatCalories(bleCalories).toString()
                        activity.findViewById<TextView>(ViewIds.training_card_ck)
                            .text = FormatUtils.formatCk(bleCk).toString()
                        // The shown calories are kept on the activity as an Int, and ck keeps its
                        // full value.
                        activity.calories = bleCalories.toInt()
                        activity.ck = bleCk
                    }
                }
            }

            intent.action.equals(APP.BACK_TO_FRONT_ACTION) -> {
                activity.isSessionRunning()
            }

            // 电量同步
            intent.action.equals(BleService.ACTION_BATTERY) -> {
                val address = intent.getStringExtra("ADDRESS")
                val batteryStr = intent.getStringExtra("BATTERY")
                // return leaves onReceive entirely.
                if (batteryStr.isNullOrEmpty()) return
                // BATTERY is parsed as hexadecimal text, so "64" gives 100 and "32" gives 50.
                val thisBattery = intent.getStringExtra("BATTERY").toString().toInt(16)
                val device: BleDeviceBean? = activity.selectedDevice
                // Reports from any other address are dropped.
                if (device != null && device.address == address) {
                    activity.findViewById<LinearLayout>(ViewIds.llThisBattery).visibility = View.VISIBLE
                    // post defers the sizing until after the pending layout pass, so the parent
                    // width is measured after the row has become visible.
                    activity.findViewById<FrameLayout>(ViewIds.flThisBattery).post {
                        val flThisBattery = activity.findViewById<FrameLayout>(ViewIds.flThisBattery)
                        val params = flThisBattery.layoutParams as LinearLayout.LayoutParams
                        // The multiplication comes before the integer division: a parent 300 px
                        // wide at battery 50 gives 150 px.
                        params.width = (flThisBattery.parent as ViewGroup).width * thisBattery / 100
                        flThisBattery.layoutParams = params
                    }
                }
            }
        }
    }
}
