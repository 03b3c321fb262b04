package cn.pelvolor.takewithone.ui.student

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.respository.MineRepository
import cn.pelvolor.takewithone.respository.RecordRespository
import unnamed.AgeCalculator
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ViewIds
import unnamed.formatNumber

class NewStudentDetailActivity {
    // Loads the body/material charts, the record totals and the latest session of the student.
    private suspend fun loadStudentDetails(venue: Venue, studentId: String) {
        // On failure, the charts keep their previous contents. The record and session queries
        // below still run, whatever the outcome here.
        when (val result = RepositoryLocator.getRepository<MineRepository>()
            .getContrastPreview(venue.id.toString(), studentId)) {
            is Result.Success -> {
                val data = result.data.body
                val weightLineData = ArrayList<LineData>()
                val fatLineData = ArrayList<LineData>()
                val fingerLineData = ArrayList<LineData>()
                val leanBodyLineData = ArrayList<LineData>()
                if (data != null) {
                    if (!data.weight.isNullOrEmpty()) {
                        data.weight.forEachIndexed { index, weight ->
                            val maxScale: Float = run {
                                // The weight axis top is the largest recorded weight plus 15 of
                                // headroom, capped at 150. For example, max_weight 80 gives 95,
                                // and max_weight 140 gives 150. The same max is computed once per
                                // point, so every weight point carries the same scaleMax.
                                if (data.max_weight + 15 > 150) {
                                    150f
                                } else {
                                    data.max_weight.toFloat() + 15
                                }
                            }
                            val lineData = LineData(
                                title = weightTitle,
                                point = MyPoint(index, weight.`val`.toFloat()),
                                scaleMax = maxScale,
                            )
                            weightLineData.add(lineData)
                        }
                    }

                    if (!data.body_fat.isNullOrEmpty()) {
                        data.body_fat.forEachIndexed { index, fat ->
                            val maxScale: Float = run {
                                // The body fat axis top is max_body_fat plus 5, capped at 100. For
                                // example, 30 gives 35, and 97 gives 100.
                                if (data.max_body_fat + 5 > 100) {
                                    100f
                                } else {
                                    data.max_body_fat.toFloat() + 5
                                }
                            }
                            val lineData = LineData(
                                title = bodyFatTitle,
                                point = MyPoint(index, fat.`val`.toFloat()),
                                scaleMax = maxScale,
                            )
                            fatLineData.add(lineData)
                        }
                    }

                    if (!data.visceral_fat.isNullOrEmpty()) {
                        data.visceral_fat.forEachIndexed { index, fat ->

                            val maxScale: Float = run {
                                // The visceral fat axis top is max_visceral_fat plus 3, capped at
                                // 20. For example, 9 gives 12, and 18 gives 20.
                                if (data.max_visceral_fat + 3 > 20) {
                                    20f
                                } else {
                                    data.max_visceral_fat.toFloat() + 3
                                }
                            }
                            val lineData = LineData(
                                title = visceralFatTitle,
                                point = MyPoint(index, fat.`val`.toFloat()),
                                scaleMax = maxScale,
                            )
                            // Visceral fat points go into fingerLineData, which is stored under
                            // bodyChartMap key 3.
                            fingerLineData.add(lineData)
                        }
                    }

                    if (!data.muscle_mass.isNullOrEmpty()) {
                        data.muscle_mass.forEachIndexed { index, mas ->

                            val maxScale: Float = run {
                                // The muscle mass axis top is max_muscle_mass plus 4, capped at
                                // 100. For example, 45 gives 49.
                                if (data.max_muscle_mass + 4 > 100) {
                                    100f
                                } else {
                                    data.max_muscle_mass.toFloat() + 4
                                }
                            }

                            val lineData = LineData(
                                title = muscleMassTitle,
                                point = MyPoint(index, mas.`val`.toFloat()),
                                scaleMax = maxScale,
                            )
                            leanBodyLineData.add(lineData)
                        }
                    }
                    // Keys 1 to 4 select the body chart: weight, body fat, visceral fat and muscle
                    // mass. A series with null or empty data still stores an empty list, which
                    // replaces any earlier entry. When the body is null, the map is left
                    // untouched.
                    bodyChartMap[1] = weightLineData
                    bodyChartMap[2] = fatLineData
                    bodyChartMap[3] = fingerLineData
                    bodyChartMap[4] = leanBodyLineData
                }

                val date = result.data.material
                val chestLineData = ArrayList<LineData>()
                val buttockLineData = ArrayList<LineData>()
                val armLineData = ArrayList<LineData>()
                val waistlineLineData = ArrayList<LineData>()

                if (date != null) {
                    if (!date.hips.isNullOrEmpty()) {

                        // Hips values fill chestLineData, which becomes materialChartMap key 1.
                        date.hips.forEachIndexed { index, chest ->
                            val maxScale: Float = run {
                                // The hips axis top is max_hips plus 8, capped at 135. For
                                // example, 95 gives 103. The `0f +` forces Float arithmetic.
                                if (date.max_hips + 8 > 135) {
                                    135f
                                } else {
                                    0f + date.max_hips + 8
                                }
                            }
                            chestLineData.add(
                                LineData(
                                    title = hipsTitle,
                                    point = MyPoint(
                                        index, chest.`val`.toFloat(),
                                    ),
                                    scaleMax = maxScale,

                                    )
                            )
                        }
                    }

                    if (!date.leg.isNullOrEmpty()) {
                        // Leg values fill buttockLineData, which becomes materialChartMap key 2.
                        date.leg.forEachIndexed { index, leg ->
                            val maxScale: Float = run {
                                // The leg axis top is max_leg plus 10, capped at 80. For example,
                                // 55 gives 65, and 75 gives 80.
                                if (date.max_leg + 10 > 80) {
                                    80f
                                } else {
                                    0f + date.max_leg + 10
                                }
                            }
                            buttockLineData.add(
                                LineData(
                                    title = legTitle,
                                    point = MyPoint(
                                        index, leg.`val`.toFloat(),
                                    ),
                                    scaleMax = maxScale,
                                )
                            )
                        }
                    }
                    if (!date.arm.isNullOrEmpty()) {
                        date.arm.forEachIndexed { index, arm ->
                            val maxScale: Float = run {
                                // The arm axis top is max_arm plus 2, capped at 45. For example,
                                // 30 gives 32.
                                if (date.max_arm + 2 > 45) {
                                    45f
                                } else {
                                    0f + date.max_arm + 2
                                }
                            }
                            armLineData.add(
                                LineData(
                                    title = armTitle,
                                    point = MyPoint(
                                        index, arm.`val`.toFloat(),
                                    ),
                                    scaleMax = maxScale,
                                )
                            )
                        }
                    }
                    if (!date.waistline.isNullOrEmpty()) {
                        date.waistline.forEachIndexed { index, waistline ->
                            val maxScale: Float = run {
                                if (date.max_waistline + 7 > 135) {
                                    // Unlike the other charts, the cap here is 100 while the test
                                    // is against 135. A max_waistline of 130 therefore gets 137 vs
                                    // 135 and is capped to 100. A max of 128 gets exactly 135,
                                    // which is not above 135, so it is kept as 135. The shown code
                                    // scales waistline differently from hips, whose cap and test
                                    // are both 135.
                                    100f
                                } else {
                                    0f + date.max_waistline + 7
                                }
                            }
                            waistlineLineData.add(
                                LineData(
                                    title = waistlineTitle,
                                    point = MyPoint(
                                        index, waistline.`val`.toFloat(),
                                    ),
                                    scaleMax = maxScale,
                                )
                            )
                        }
                    }
                    // Keys 1 to 4 select the material chart: hips, leg, arm and waistline. As with
                    // the body charts, empty series overwrite earlier entries, and a null material
                    // leaves the map untouched.
                    materialChartMap[1] = chestLineData
                    materialChartMap[2] = buttockLineData
                    materialChartMap[3] = armLineData
                    materialChartMap[4] = waistlineLineData
                }
            }

            else -> {}
        }

        // The "*" arguments request all-time totals for the student. If student is null,
        // `toString()` sends the text "null" as the id.
        when (val result = RepositoryLocator.getRepository<RecordRespository>()
            .getRecordInfo("*", student?.id.toString(), "*")) {
            is Result.Success -> {
                // recordBean is overwritten again by the monthly query below. After both calls
                // succeed, it holds the current month's figures, not the all-time ones.
                recordBean = result.data
                recordBean?.apply {
                    findViewById<TextView>(ViewIds.tv_TotalClk).text =
                        totalCle.formatNumber().toString()
                }
            }

            else -> {}
        }

        // This is the same query restricted to the current month, formatted as year-month from the
        // device clock.
        when (val result = RepositoryLocator.getRepository<RecordRespository>().getRecordInfo(
            "*",
            student?.id.toString(),
            AgeCalculator.format(System.currentTimeMillis(), "YYYY-MM")
        )) {
            is Result.Success -> {
                recordBean = result.data
                recordBean?.apply {
                    findViewById<TextView>(ViewIds.tvMonthCle).text =
                        totalCle.formatNumber().toString()
                    findViewById<TextView>(ViewIds.tvMonthCK).text =
                        totalCk.formatNumber().toString()
                    findViewById<TextView>(ViewIds.tvMonthDay).text = totalDays.toString()
                    // totalDuration is divided down to whole minutes, with integer division
                    // dropping the remainder. For example, 185000 gives 3.
                    findViewById<TextView>(ViewIds.tvMonthTime).text =
                        (totalDuration / 1000 / 60).toString()
                }
            }

            else -> {}
        }
        // This fetches the latest sessions, with a size of 3 starting at 0. Only the first entry
        // is shown.
        when (val result = RepositoryLocator.getRepository<RecordRespository>().queryCustomerSession(
            student?.id.toString(),
            0,
            3,
            "1"
        )) {
            is Result.Success -> {
                // If at least one session exists, the session panel is shown and the empty-state
                // panel is hidden. Otherwise the reverse happens.
                if (result.data.data.size > 0) {
                    val venueSessionInfo = result.data.data[0]
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility =
                        View.VISIBLE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility =
                        View.VISIBLE
                    findViewById<TextView>(ViewIds.tvMovementName).text =
                        venueSessionInfo.session_kind_name
                    findViewById<TextView>(ViewIds.tvMovementTime).text =
                        AgeCalculator.format(
                            venueSessionInfo.session_create_dt,
                            "YYYY年MM月dd日 HH:mm"
                        )
                            .toString()
                    // Minutes and seconds of the duration are formatted separately as two-digit
                    // fields of a time value.
                    findViewById<TextView>(ViewIds.tvMinute).text =
                        AgeCalculator.format(
                            venueSessionInfo.duration,
                            "mm"
                        )
                            .toString()
                    findViewById<TextView>(ViewIds.tvSecond).text =
                        AgeCalculator.format(
                            venueSessionInfo.duration,
                            "ss"
                        )
                            .toString()
                    // The session kind picks the icon. Several kinds share one image: private and
                    // pt_private, group and pt_group, and both pt_pro kinds. An unlisted kind
                    // leaves whatever icon was there before.
                    when (venueSessionInfo.session_kind_no) {
                        "freestyle" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231241)
                        }

                        "group" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231212)
                        }

                        "private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231182)
                        }

                        "clubmixed" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231240)
                        }

                        "pk" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231103)
                        }

                        "fixed" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231061)
                        }

                        "pt_bench" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231199)
                        }

                        "pt_private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231182)
                        }

                        "pt_self" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231193)
                        }

                        "pt_pro_public" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231394)
                        }

                        "pt_pro_private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231394)
                        }

                        "pt_running" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231175)
                        }

                        "pt_group" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(2131231212)
                        }
                    }
                } else {
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility =
                        View.GONE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility =
                        View.GONE
                }
            }

            else -> {

            }
        }
    }
}
