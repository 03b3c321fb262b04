package cn.pelvolor.takewithone.ui.student

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.Venue
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import unnamed.FormatUtils
import unnamed.MineRepository
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ViewIds

class TuPoStudentDetailActivity : BaseActivity() {

    //获取会员预览和训练预览的图表数据
    private fun loadDetail(venue: Venue, key: String) {
        lifecycleScope.launch {
            val contrastResult = RepositoryLocator.getRepository<MineRepository>()
                .getContrastPreview(venue.id.toString(), key)
            if (contrastResult is Result.Success) {
                // 身体数据：体重、体脂、内脏脂肪、肌肉量
                val body = contrastResult.data.body
                val weightLines = ArrayList<LineData>()
                val bodyFatLines = ArrayList<LineData>()
                val visceralFatLines = ArrayList<LineData>()
                val muscleMassLines = ArrayList<LineData>()
                if (body != null) {
                    if (!body.weight.isNullOrEmpty()) {
                        body.weight.forEachIndexed { index, item ->
                            weightLines.add(
                                LineData(
                                    weightColor,
                                    MyPoint(index, item.`val`.toFloat()),
                                    if (body.max_weight + 15 > 150) 150f else body.max_weight + 15f
                                )
                            )
                        }
                    }
                    if (!body.body_fat.isNullOrEmpty()) {
                        body.body_fat.forEachIndexed { index, item ->
                            bodyFatLines.add(
                                LineData(
                                    bodyFatColor,
                                    MyPoint(index, item.`val`),
                                    if (body.max_body_fat + 5 > 100) 100f else body.max_body_fat + 5f
                                )
                            )
                        }
                    }
                    if (!body.visceral_fat.isNullOrEmpty()) {
                        body.visceral_fat.forEachIndexed { index, item ->
                            visceralFatLines.add(
                                LineData(
                                    visceralFatColor,
                                    MyPoint(index, item.`val`),
                                    if (body.max_visceral_fat + 3 > 20) 20f else body.max_visceral_fat + 3f
                                )
                            )
                        }
                    }
                    if (!body.muscle_mass.isNullOrEmpty()) {
                        body.muscle_mass.forEachIndexed { index, item ->
                            muscleMassLines.add(
                                LineData(
                                    muscleMassColor,
                                    MyPoint(index, item.`val`),
                                    if (body.max_muscle_mass + 4 > 100) 100f else body.max_muscle_mass + 4f
                                )
                            )
                        }
                    }
                    bodyLineMap.put(1, weightLines)
                    bodyLineMap.put(2, bodyFatLines)
                    bodyLineMap.put(3, visceralFatLines)
                    bodyLineMap.put(4, muscleMassLines)
                }

                // 围度数据：臀围、腿围、臂围、腰围
                val material = contrastResult.data.material
                val hipsLines = ArrayList<LineData>()
                val armLines = ArrayList<LineData>()
                val legLines = ArrayList<LineData>()
                val waistlineLines = ArrayList<LineData>()
                if (material != null) {
                    if (!material.hips.isNullOrEmpty()) {
                        material.hips.forEachIndexed { index, item ->
                            hipsLines.add(
                                LineData(
                                    hipsColor,
                                    MyPoint(index, item.`val`),
                                    if (material.max_hips + 8 > 135) 135f else material.max_hips + 8f
                                )
                            )
                        }
                    }
                    if (!material.leg.isNullOrEmpty()) {
                        material.leg.forEachIndexed { index, item ->
                            legLines.add(
                                LineData(
                                    legColor,
                                    MyPoint(index, item.`val`),
                                    if (material.max_leg + 10 > 80) 80f else material.max_leg + 10f
                                )
                            )
                        }
                    }
                    if (!material.arm.isNullOrEmpty()) {
                        material.arm.forEachIndexed { index, item ->
                            armLines.add(
                                LineData(
                                    armColor,
                                    MyPoint(index, item.`val`),
                                    if (material.max_arm + 2 > 45) 45f else material.max_arm + 2f
                                )
                            )
                        }
                    }
                    if (!material.waistline.isNullOrEmpty()) {
                        material.waistline.forEachIndexed { index, item ->
                            waistlineLines.add(
                                LineData(
                                    waistlineColor,
                                    MyPoint(index, item.`val`),
                                    if (material.max_waistline + 7 > 135) 135f else material.max_waistline + 7f
                                )
                            )
                        }
                    }
                    materialLineMap.put(1, hipsLines)
                    materialLineMap.put(2, legLines)
                    materialLineMap.put(3, armLines)
                    materialLineMap.put(4, waistlineLines)
                }
            }

            // 累计统计
            val totalResult = RepositoryLocator.getRepository<RecordRepository>()
                .getRecordStatistics("*", student?.id.toString(), "*")
            if (totalResult is Result.Success) {
                recordBean = totalResult.data
                recordBean?.let {
                    findViewById<TextView>(ViewIds.tv_TotalClk).text =
                        FormatUtils.format(it.totalCle).toString()
                }
            }

            // 本月统计
            val monthResult = RepositoryLocator.getRepository<RecordRepository>()
                .getRecordStatistics(
                    "*",
                    student?.id.toString(),
                    DateFormatter.format(System.currentTimeMillis(), "YYYY-MM")
                )
            if (monthResult is Result.Success) {
                recordBean = monthResult.data
                recordBean?.let {
                    findViewById<TextView>(ViewIds.tvMonthCle).text =
                        FormatUtils.format(it.totalCle).toString()
                    findViewById<TextView>(ViewIds.tvMonthCK).text =
                        FormatUtils.format(it.totalCk).toString()
                    findViewById<TextView>(ViewIds.tvMonthDay).text = it.totalDays.toString()
                    findViewById<TextView>(ViewIds.tvMonthTime).text =
                        (it.totalDuration / 1000 / 60).toString()
                }
            }

            // 最近一次运动记录
            val itemsResult = RepositoryLocator.getRepository<RecordRepository>()
                .getRecordList(student?.id.toString(), 0, 3, "1")
            if (itemsResult is Result.Success) {
                if (itemsResult.data.data.size <= 0) {
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvMovementName).text =
                        itemsResult.data.data[0].session_kind_name
                    findViewById<TextView>(ViewIds.tvMovementTime).text = DateFormatter.format(
                        itemsResult.data.data[0].session_create_dt,
                        "YYYY\u5e74MM\u6708dd\u65e5 HH:mm"
                    )
                    val minutes =
                        (itemsResult.data.data[0].end_dt - itemsResult.data.data[0].create_dt) / 60000
                    findViewById<TextView>(ViewIds.tvMinute).text = minutes.toString()
                    findViewById<TextView>(ViewIds.tvSecond).text =
                        DateFormatter.format(itemsResult.data.data[0].duration, "ss").toString()
                    // 按运动类型显示图标
                    when (itemsResult.data.data[0].session_kind_no) {
                        "pt_private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231182)
                        "freestyle" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231241)
                        "private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231182)
                        "pt_self" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231193)
                        "pt_running" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231175)
                        "pk" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231103)
                        "clubmixed" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231240)
                        "fixed" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231061)
                        "group" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231212)
                        "pt_bench" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231199)
                        "pt_group" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231212)
                        "pt_pro_public" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231394)
                        "pt_pro_private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(2131231394)
                        else -> {
                        }
                    }
                }
            }
        }
    }

}
