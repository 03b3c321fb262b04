/*
 * Shows one body-metric type for a student as one or two line charts with initial, current,
 * minimum and maximum labels, and opens dialogs that list the underlying records. newInstance
 * packs the type, the student and the BMI into the fragment arguments. initData reads them, sets
 * the labels and visibility for that type and places the BMI marker in weight mode, then calls
 * syncStudentData, which launches loadBodyChart for the app's current venue. loadBodyChart fetches
 * the statistics, refills the two record lists and the chart series for the type, and writes the
 * panel labels. The dialogs from openDialog show those same lists, so they reflect the last
 * successful load.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.BodyRecordData
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.launch
import androidx.core.util.set
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.Venue
import kotlinx.android.synthetic.main.fragment_body_metric_layout.*
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance shows one metric type, fixed when it is created. There are two panels: the primary
 * one (lvBodyData with tvInitValue, tvCurrentValue and related views) and the secondary one
 * (lvBodyData2 and the views ending in 2). The type decides which panels are visible and which
 * data series fills each one.
 */
class BodyMetricFragment : BaseFragment {

    /**
     * Holds one of TYPE_WEIGHT, TYPE_FAT, TYPE_WAIST or TYPE_THIGH, read from the arguments in
     * initData. loadBodyChart, the click handlers and the view setup all read this field. Any
     * value that is not fat, waist or thigh is handled by the weight branches in initData and
     * loadBodyChart.
     */
    private var type = TYPE_WEIGHT

    /**
     * A value of -1 means no BMI. In weight mode, initData hides the BMI panel for any negative
     * value; otherwise it uses the value to pick a color band and to position the marker.
     */
    private var bmi = -1f

    /**
     * Filled from the arguments. syncStudentData launches nothing while this is null.
     */
    private var student : StudentBean? = null
    private var loaded = false

    /**
     * Line color used only for the weight series. The other series pass their own colors directly.
     */
    private val themeColor = Color.parseColor("#5B6EFF")

    /**
     * Series for the primary chart, keyed by slot. Key 1 holds the main series. In waist mode, key
     * 1 holds hips and key 2 holds waistline, so both lines share one chart. The array is not
     * cleared between loads; a later load overwrites the same keys.
     */
    private val lineDataPrimary = SparseArray<List<LineData>>()

    /**
     * Series for the secondary chart lvBodyData2. Only the fat and thigh types write to it, and
     * they use key 1.
     */
    private val lineDataSecondary = SparseArray<List<LineData>>()

    /**
     * 主记录.
     */
    private val records = ArrayList<BodyRecordData>()

    /**
     * 次记录.
     */
    private val secondaryRecords = ArrayList<BodyRecordData>()

    /**
     * No-argument constructor used by newInstance. All inputs arrive through the arguments bundle,
     * which the platform restores when the fragment is recreated.
     */
    constructor() : super()

    /**
     * The synthetic view properties used below, such as tvWHP and lvBodyData, are resolved against
     * this layout.
     */
    override fun getLayoutId() : Int {
        return R.layout.fragment_body_metric_layout
    }

    /**
     * Requests the statistics, passing the venue and student ids as strings. Only a Result.Success
     * changes anything: it clears and refills records and secondaryRecords, builds the series for
     * the current type and writes the labels. Any other result leaves the lists and views as they
     * were. Each point's x value is its index in the list, so points are evenly spaced whatever
     * their timestamps.
     */
    private suspend fun loadBodyChart(venue: Venue, student: StudentBean) {
        val result = RepositoryLocator.getRepository<MineRepository>().getUserStatis(venue.id.toString(), student.id.toString())

        loaded = true
        if (result is Result.Success) {
            // The lists are cleared only inside the success branch. After a failed refresh, the
            // dialogs keep showing the previous data.
            records.clear()
            secondaryRecords.clear()
            val body = result.data.body
            val material = result.data.material

            // These local lists are rebuilt on every call and then stored into the SparseArrays,
            // so no series carries points over from an earlier load.
            val dataSet = ArrayList<LineData>()

            val dataBodyFat = ArrayList<LineData>()
            val dataMuscleMas = ArrayList<LineData>()
            val dataLeg = ArrayList<LineData>()
            val dataArm = ArrayList<LineData>()
            val dataHip = ArrayList<LineData>()
            val dataWaist = ArrayList<LineData>()

            // Each branch reads only one part of the response. TYPE_WAIST uses material hips and
            // waistline. TYPE_THIGH uses material leg and arm. TYPE_FAT uses body fat and muscle
            // mass. The else branch uses body weight. A null part leaves the views untouched.
            when (type) {
                TYPE_WAIST -> {
                    if (material != null) {
                        // Computes the last waistline value divided by the last hip value, then
                        // passes it to FormatUtils.format; for example, 72 / 90 = 0.8. The label
                        // shows "--" when either list is empty or either list has exactly one
                        // entry.
                        if (material.hips.isNotEmpty() && material.waistline.isNotEmpty()) {
                            if (material.hips.size == 1 || material.waistline.size == 1)
                                tvWHP.text = "--"
                            else
                                tvWHP.text = FormatUtils.format(material.waistline.last().`val` / material.hips.last().`val`).toString()
                        } else {
                            tvWHP.text = "--"
                        }

                        // Each hip entry becomes a point on the primary chart and a row in
                        // secondaryRecords. The third LineData argument is max_hips + 8, capped at
                        // 135. For example, max_hips 100 gives 108, and max_hips 130 gives 135.
                        if (!material.hips.isNullOrEmpty()) {
                            material.hips.forEachIndexed { index, hip ->
                                dataHip.add(
                                        LineData(
                                                Color.parseColor("#A75DE5"),
                                                MyPoint(index, hip.`val`),
                                                if (material.max_hips + 8 > 135) 135f else material.max_hips + 8f
                                        )
                                )
                                secondaryRecords.add(BodyRecordData(hip.time, hip.`val`))
                            }
                        }

                        if (!material.waistline.isNullOrEmpty()) {
                            // Waistline entries fill key 2 of the primary chart and the records
                            // list. So in waist mode, records holds waistline and secondaryRecords
                            // holds hips.
                            material.waistline.forEachIndexed { index, waistline ->
                                dataWaist.add(
                                        LineData(
                                                Color.parseColor("#0AF4CF"),
                                                MyPoint(index, waistline.`val`),
                                                if (material.max_waistline + 7 > 135) 100f else material.max_waistline + 7f
                                        )
                                )
                                records.add(BodyRecordData(waistline.time, waistline.`val`))
                            }
                        }

                        // Both keys are set before the single setDatas call, so the chart receives
                        // hips and waistline together.
                        lineDataPrimary[1] = dataHip
                        lineDataPrimary[2] = dataWaist
                        lvBodyData.setDatas(lineDataPrimary)


                        // The date label comes from whichever list is longer; on a tie it uses
                        // waistline. split(" ")[0] keeps only the text before the first space, and
                        // the whole string if there is no space.
                        if (material.hips.size > material.waistline.size) {
                            tvStatTime.text = material.hips.first().time.split(" ")[0]
                            tvStatTime.text = material.hips.last().time.split(" ")[0]
                        } else {
                            tvStatTime.text = material.waistline.first().time.split(" ")[0]
                            tvStatTime.text = material.waistline.last().time.split(" ")[0]
                        }

                        // Shows the smaller of the two minimums. For example, min_hips 80 and
                        // min_waistline 65 gives "65cm". Equal values show min_hips.
                        if (material.min_hips > material.min_waistline)
                            tvMinValue.text = (material.min_waistline).toString() + "cm"
                        else
                            tvMinValue.text = (material.min_hips).toString() + "cm"

                        // Shows the larger of the two maximums. Equal values show max_waistline.
                        if (material.max_hips > material.max_waistline)
                            tvMaxValue.text = (material.max_hips).toString() + "cm"
                        else
                            tvMaxValue.text = (material.max_waistline).toString() + "cm"

                        // The primary panel describes waistline. Its value and unit take the
                        // waistline series color so the labels match that line.
                        tvInitValueUnit.text = "cm"
                        tvCurrentValueUnit.text = "cm"
                        tvCurrentValue.setTextColor(Color.parseColor("#0AF4CF"))
                        tvCurrentValueUnit.setTextColor(Color.parseColor("#0AF4CF"))
                        // With a single waistline entry there is no trend: the current value shows
                        // "--" and the arrow is left unchanged. Otherwise the arrow compares the
                        // first and last entries; for example, 75 then 72 gives the down arrow,
                        // and equal values give the normal arrow.
                        if (material.waistline.size == 1) {
                            tvCurrentValue.text = "--"
                            tvInitValue.text = material.waistline.first().`val`.toString()
                        } else {
                            tvInitValue.text = material.waistline.first().`val`.toString()
                            tvCurrentValue.text = material.waistline.last().`val`.toString()
                            if (material.waistline.first().`val` > material.waistline.last().`val`)
                                ivCurrentValue.setImageResource(R.drawable.ic_arrow_down)
                            else if (material.waistline.first().`val` < material.waistline.last().`val`)
                                ivCurrentValue.setImageResource(R.drawable.ic_arrow_up)
                            else
                                ivCurrentValue.setImageResource(R.drawable.ic_arrow_normal)
                            // The tint is applied after setImageResource, so it colors the
                            // drawable that was just set.
                            ivCurrentValue.drawable.setTint(Color.parseColor("#0AF4CF"))
                        }

                        tvInitValueUnit2.text = "cm"
                        tvCurrentValueUnit2.text = "cm"
                        tvCurrentValue2.setTextColor(Color.parseColor("#A75DE5"))
                        tvCurrentValueUnit2.setTextColor(Color.parseColor("#A75DE5"))
                        // The secondary panel describes hips in the hip series color, following
                        // the same single-entry and arrow rules as waistline.
                        if (material.hips.size == 1) {
                            tvCurrentValue2.text = "--"
                            tvInitValue2.text = material.hips.first().`val`.toString()
                        } else {
                            tvInitValue2.text = material.hips.first().`val`.toString()
                            tvCurrentValue2.text = material.hips.last().`val`.toString()
                            if (material.hips.first().`val` > material.hips.last().`val`)
                                ivCurrentValue2.setImageResource(R.drawable.ic_arrow_down)
                            else if (material.hips.first().`val` < material.hips.last().`val`)
                                ivCurrentValue2.setImageResource(R.drawable.ic_arrow_up)
                            else
                                ivCurrentValue2.setImageResource(R.drawable.ic_arrow_normal)
                            ivCurrentValue2.drawable.setTint(Color.parseColor("#A75DE5"))
                        }
                    }
                }
                // Leg feeds the primary panel and records; arm feeds the secondary panel and
                // secondaryRecords. Each part is skipped on its own when its list is null or
                // empty, so one panel can be filled while the other keeps its previous content.
                TYPE_THIGH -> {
                    if (material != null) {
                        if (!material.leg.isNullOrEmpty()) {
                            // The third LineData argument is max_leg + 10, capped at 80. For
                            // example, max_leg 65 gives 75, and 72 gives 80.
                            material.leg.forEachIndexed { index, leg ->
                                dataLeg.add(
                                        LineData(
                                                Color.parseColor("#A75DE5"),
                                                MyPoint(index, leg.`val`),
                                                if (material.max_leg + 10 > 80) 80f else material.max_leg + 10f
                                        )
                                )
                                records.add(BodyRecordData(leg.time, leg.`val`))
                            }

                            tvCurrentValue.setTextColor(Color.parseColor("#A75DE5"))
                            tvCurrentValueUnit.setTextColor(Color.parseColor("#A75DE5"))
                            tvCurrentValueUnit.text = "cm"
                            tvInitValueUnit.text = "cm"

                            // With one entry, the range labels come from that value minus and plus
                            // 30, with the lower bound floored at 0. For example, 50 gives "20cm"
                            // and "80cm", and 25 gives "0cm" and "55cm".
                            if (material.leg.size == 1) {
                                tvCurrentValue.text = "--"
                                tvInitValue.text = material.leg.first().`val`.toString()
                                tvStatTime.text = material.leg.first().time.split(" ")[0]
                                tvStatTime.text = material.leg.first().time.split(" ")[0]
                                val minValue = if ((material.leg.first().`val` - 30) <= 0) {
                                    0
                                } else {
                                    (material.leg.first().`val` - 30).toInt()
                                }
                                val maxValue = (material.leg.first().`val` + 30).toInt()
                                tvMinValue.text = minValue.toString() + "cm"
                                tvMaxValue.text = maxValue.toString() + "cm"
                            } else {
                                tvInitValue.text = material.leg.first().`val`.toString()
                                tvCurrentValue.text = material.leg.last().`val`.toString()
                                tvStatTime.text = material.leg.first().time.split(" ")[0]
                                tvStatTime.text = material.leg.last().time.split(" ")[0]
                                // With several entries, the range comes from min_leg and max_leg
                                // instead. toInt truncates, so min_leg 45.6 gives "15cm" and
                                // max_leg 60.2 gives "90cm".
                                val minValue = if ((material.min_leg - 30) <= 0) {
                                    0
                                } else {
                                    (material.min_leg - 30).toInt()
                                }
                                val maxValue = (material.max_leg + 30).toInt()
                                tvMinValue.text = minValue.toString() + "cm"
                                tvMaxValue.text = maxValue.toString() + "cm"
                                if (material.leg.first().`val` > material.leg.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_down)
                                else if (material.leg.first().`val` < material.leg.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_up)
                                else
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_normal)
                                ivCurrentValue.drawable.setTint(Color.parseColor("#A75DE5"))
                            }
                            // setDatas runs only inside the non-empty check. An empty leg list
                            // leaves the primary chart as it was.
                            lineDataPrimary[1] = dataLeg
                            lvBodyData.setDatas(lineDataPrimary)
                        }

                        if (!material.arm.isNullOrEmpty()) {
                            // The third LineData argument is max_arm + 2, capped at 45. For
                            // example, max_arm 40 gives 42, and 44 gives 45.
                            material.arm.forEachIndexed { index, arm ->
                                dataArm.add(
                                        LineData(
                                                Color.parseColor("#0AF4CF"),
                                                MyPoint(index, arm.`val`),
                                                if (material.max_arm + 2 > 45) 45f else material.max_arm + 2f
                                        )
                                )
                                secondaryRecords.add(BodyRecordData(arm.time, arm.`val`))
                            }

                            tvCurrentValue2.setTextColor(Color.parseColor("#0AF4CF"))
                            tvCurrentValueUnit2.setTextColor(Color.parseColor("#0AF4CF"))
                            tvCurrentValueUnit2.text = "cm"
                            tvInitValueUnit2.text = "cm"

                            // Arm uses the same single-entry and range rules as leg, but writes to
                            // the secondary labels and tvStatTime2. For example, a single entry of
                            // 28 gives "0cm" and "58cm".
                            if (material.arm.size == 1) {
                                tvCurrentValue2.text = "--"
                                tvInitValue2.text = material.arm.first().`val`.toString()
                                tvStatTime2.text = material.arm.first().time.split(" ")[0]
                                tvStatTime2.text = material.arm.first().time.split(" ")[0]
                                val minValue = if ((material.arm.first().`val` - 30) <= 0) {
                                    0
                                } else {
                                    (material.arm.first().`val` - 30).toInt()
                                }
                                val maxValue = (material.arm.first().`val` + 30).toInt()
                                tvMinValue2.text = minValue.toString() + "cm"
                                tvMaxValue2.text = maxValue.toString() + "cm"
                            } else {
                                tvInitValue2.text = material.arm.first().`val`.toString()
                                tvCurrentValue2.text = material.arm.last().`val`.toString()
                                tvStatTime2.text = material.arm.first().time.split(" ")[0]
                                tvStatTime2.text = material.arm.last().time.split(" ")[0]
                                val minValue = if ((material.min_arm - 30) <= 0) {
                                    0
                                } else {
                                    (material.min_arm - 30).toInt()
                                }
                                val maxValue = (material.max_arm + 30).toInt()
                                tvMinValue2.text = minValue.toString() + "cm"
                                tvMaxValue2.text = maxValue.toString() + "cm"
                                if (material.arm.first().`val` > material.arm.last().`val`)
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_down)
                                else if (material.arm.first().`val` < material.arm.last().`val`)
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_up)
                                else
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_normal)
                                ivCurrentValue2.drawable.setTint(Color.parseColor("#0AF4CF"))
                            }
                            // Arm goes to the secondary chart lvBodyData2. In waist mode, by
                            // contrast, both series share the primary chart.
                            lineDataSecondary[1] = dataArm
                            lvBodyData2.setDatas(lineDataSecondary)
                        }
                    }
                }
                TYPE_FAT -> {
                    // Body fat fills the primary panel and records, and muscle mass fills the
                    // secondary panel and secondaryRecords. Both use a "%" unit. The third
                    // LineData arguments are max + 5 and max + 4 respectively, each limited to
                    // 100.
                    if (body != null) {
                        if (!body.body_fat.isNullOrEmpty()) {
                            body.body_fat.forEachIndexed { index, fat ->
                                dataBodyFat.add(
                                        LineData(
                                                Color.parseColor("#A75DE5"),
                                                MyPoint(index, fat.`val`),
                                                if (body.max_body_fat + 5 > 100) 100f else body.max_body_fat + 5f
                                        )
                                )
                                records.add(BodyRecordData(fat.time, fat.`val`))
                            }

                            tvCurrentValue.setTextColor(Color.parseColor("#A75DE5"))
                            tvCurrentValueUnit.setTextColor(Color.parseColor("#A75DE5"))
                            tvCurrentValueUnit.text = "%"
                            tvInitValueUnit.text = "%"

                            // With a single body-fat entry of 22, the range labels become "0%" and
                            // "52%", because 22 - 30 is floored at 0.
                            if (body.body_fat.size == 1) {
                                tvCurrentValue.text = "--"
                                tvInitValue.text = body.body_fat.first().`val`.toString()
                                tvStatTime.text = body.body_fat.first().time.split(" ")[0]
                                tvStatTime.text = body.body_fat.first().time.split(" ")[0]
                                val minValue = if ((body.body_fat.first().`val` - 30) <= 0) {
                                    0
                                } else {
                                    (body.body_fat.first().`val` - 30).toInt()
                                }
                                val maxValue = (body.body_fat.first().`val` + 30).toInt()
                                tvMinValue.text = minValue.toString() + "%"
                                tvMaxValue.text = maxValue.toString() + "%"
                            } else {
                                tvInitValue.text = body.body_fat.first().`val`.toString()
                                tvCurrentValue.text = body.body_fat.last().`val`.toString()
                                tvStatTime.text = body.body_fat.first().time.split(" ")[0]
                                tvStatTime.text = body.body_fat.last().time.split(" ")[0]
                                // With several entries, min_body_fat 18 gives "0%", and
                                // max_body_fat 26.5 gives "56%" after truncation.
                                val minValue = if ((body.min_body_fat - 30) <= 0) {
                                    0
                                } else {
                                    (body.min_body_fat - 30).toInt()
                                }
                                val maxValue = (body.max_body_fat + 30).toInt()
                                tvMinValue.text = minValue.toString() + "%"
                                tvMaxValue.text = maxValue.toString() + "%"
                                if (body.body_fat.first().`val` > body.body_fat.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_down)
                                else if (body.body_fat.first().`val` < body.body_fat.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_up)
                                else
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_normal)
                                ivCurrentValue.drawable.setTint(Color.parseColor("#A75DE5"))
                            }

                            lineDataPrimary[1] = dataBodyFat
                            lvBodyData.setDatas(lineDataPrimary)
                        }

                        // Muscle mass follows the same rules on the secondary panel. For example,
                        // min_muscle_mass 40 and max_muscle_mass 55 give "10%" and "85%".
                        if (!body.muscle_mass.isNullOrEmpty()) {
                            body.muscle_mass.forEachIndexed { index, mas ->
                                dataMuscleMas.add(
                                        LineData(
                                                Color.parseColor("#0AF4CF"),
                                                MyPoint(index, mas.`val`),
                                                if (body.max_muscle_mass + 4 > 100) 100f else body.max_muscle_mass + 4f
                                        )
                                )
                                secondaryRecords.add(BodyRecordData(mas.time, mas.`val`))
                            }
                            tvCurrentValue2.setTextColor(Color.parseColor("#0AF4CF"))
                            tvCurrentValueUnit2.setTextColor(Color.parseColor("#0AF4CF"))
                            tvCurrentValueUnit2.text = "%"
                            tvInitValueUnit2.text = "%"

                            if (body.muscle_mass.size == 1) {
                                tvCurrentValue2.text = "--"
                                tvInitValue2.text = body.muscle_mass.first().`val`.toString()
                                tvStatTime2.text = body.muscle_mass.first().time.split(" ")[0]
                                tvStatTime2.text = body.muscle_mass.first().time.split(" ")[0]
                                val minValue = if ((body.muscle_mass.first().`val` - 30) <= 0) {
                                    0
                                } else {
                                    (body.muscle_mass.first().`val` - 30).toInt()
                                }
                                val maxValue = (body.muscle_mass.first().`val` + 30).toInt()
                                tvMinValue2.text = minValue.toString() + "%"
                                tvMaxValue2.text = maxValue.toString() + "%"
                            } else {
                                tvInitValue2.text = body.muscle_mass.first().`val`.toString()
                                tvCurrentValue2.text = body.muscle_mass.last().`val`.toString()
                                tvStatTime2.text = body.muscle_mass.first().time.split(" ")[0]
                                tvStatTime2.text = body.muscle_mass.last().time.split(" ")[0]
                                val minValue = if ((body.min_muscle_mass - 30) <= 0) {
                                    0
                                } else {
                                    (body.min_muscle_mass - 30).toInt()
                                }
                                val maxValue = (body.max_muscle_mass + 30).toInt()
                                tvMinValue2.text = minValue.toString() + "%"
                                tvMaxValue2.text = maxValue.toString() + "%"
                                if (body.muscle_mass.first().`val` > body.muscle_mass.last().`val`)
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_down)
                                else if (body.muscle_mass.first().`val` < body.muscle_mass.last().`val`)
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_up)
                                else
                                    ivCurrentValue2.setImageResource(R.drawable.ic_arrow_normal)
                                ivCurrentValue2.drawable.setTint(Color.parseColor("#0AF4CF"))
                            }

                            lineDataSecondary[1] = dataMuscleMas
                            lvBodyData2.setDatas(lineDataSecondary)
                        }
                    }
                }
                else -> {
                    if (body != null) {
                        if (!body.weight.isNullOrEmpty()) {
                            // Weight is plotted with themeColor. The third LineData argument is
                            // max_weight + 15, limited to 150; for example, 70 gives 85, and 140
                            // gives 150. Values go through toFloat for the point and for the
                            // initial and current labels.
                            body.weight.forEachIndexed { index, weight ->
                                dataSet.add(
                                        LineData(
                                                themeColor,
                                                MyPoint(index, weight.`val`.toFloat()),
                                                if (body.max_weight + 15 > 150) 150f else body.max_weight + 15f
                                        )
                                )
                                records.add(BodyRecordData(weight.time, weight.`val`))
                            }

                            // A single weight entry of 65 gives range labels of "35kg" and "95kg",
                            // and "--" for the current value.
                            if (body.weight.size == 1) {
                                tvCurrentValue.text = "--"
                                tvInitValue.text = body.weight.first().`val`.toFloat().toString()
                                tvStatTime.text = body.weight.first().time.split(" ")[0]
                                tvStatTime.text = body.weight.first().time.split(" ")[0]
                                val minValue = if ((body.weight.first().`val` - 30) <= 0) {
                                    0
                                } else {
                                    (body.weight.first().`val` - 30).toInt()
                                }
                                val maxValue = (body.weight.first().`val` + 30).toInt()
                                tvMinValue.text = "${minValue}kg"
                                tvMaxValue.text = "${maxValue}kg"
                            } else {
                                tvInitValue.text = body.weight.first().`val`.toFloat().toString()
                                tvCurrentValue.text = body.weight.last().`val`.toFloat().toString()
                                tvStatTime.text = body.weight.first().time.split(" ")[0]
                                tvStatTime.text = body.weight.last().time.split(" ")[0]
                                // With several entries, min_weight 55.5 gives "25kg" and
                                // max_weight 80 gives "110kg". The arrow compares the first and
                                // last weights.
                                val minValue = if ((body.min_weight - 30) <= 0) {
                                    0
                                } else {
                                    (body.min_weight - 30).toInt()
                                }
                                val maxValue = (body.max_weight + 30).toInt()
                                tvMinValue.text = "${minValue}kg"
                                tvMaxValue.text = maxValue.toString() + "kg"
                                if (body.weight.first().`val` > body.weight.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_down)
                                else if (body.weight.first().`val` < body.weight.last().`val`)
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_up)
                                else
                                    ivCurrentValue.setImageResource(R.drawable.ic_arrow_normal)
                            }

                            // Weight is the only series on the primary chart, stored in key 1.
                            lineDataPrimary[1] = dataSet
                            lvBodyData.setDatas(lineDataPrimary)
                        }
                    }
                }
            }
        }
    }

    /** The chart load as a coroutine body for launch, delivered to the given fragment. */
    private fun BodyChartLoadCoroutine(venue: Venue, student: StudentBean, fragment: BodyMetricFragment): suspend CoroutineScope.() -> Unit =
        { fragment.loadBodyChart(venue, student) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows a centered dialog listing one record list. The type picks the layout and title, and
     * index picks the panel: 0 means records, and any other value means secondaryRecords. The
     * adapters are given the fragment's own lists, so the dialog shows the last successful load.
     * The fragment must be attached, because activity and context are force-unwrapped.
     */
    private fun openDialog(type : Int, index : Int) {
        val activity = this.activity!!
        val dialog = Dialog(activity, R.style.common_dialog)

        // Waist mode ignores index and uses a layout with a radio group. It starts on
        // secondaryRecords (hips). Checking any button other than rb_hip switches to records
        // (waistline), and every switch installs a new adapter.
        if (type == TYPE_WAIST) {
            dialog.setContentView(R.layout.dialog_body_record_layout2)

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)

            // This single title covers both waist lists, because the radio group tells them apart.
            dialog.findViewById<TextView>(R.id.tv_title).text = "记录"

            recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
            recyclerView.addItemDecoration(DividerItemDecoration(context!!, LinearLayoutManager.VERTICAL))
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)

            val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)

            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId != R.id.rb_hip) {
                    recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
                } else {
                    recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)
                }
            }

            // The width is 80% of the screen width reported by ScreenUtils; for example, 1080
            // gives 864. The window is centered. If the dialog has no window, its default size is
            // kept.
            val window = dialog.window
            if (window != null) {
                window.attributes.width = (ScreenUtils.screenWidth(this) * 0.8).toInt()
                window.setGravity(Gravity.CENTER)
            }

            dialog.show()
            // Returning here keeps the general layout below from replacing the waist layout.
            return
        }

        dialog.setContentView(R.layout.dialog_body_record_layout)
        // This layout closes with cancel, while the waist layout uses dismiss. cancel would also
        // notify a cancel listener, but none is set on this dialog.
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.cancel()
        }
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(context!!, LinearLayoutManager.VERTICAL))
        recyclerView.setHasFixedSize(true)

        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)

        // Weight has only one list, so index is ignored and records is always shown.
        if (type == TYPE_WEIGHT) {
            tvTitle.text = "体重记录"
            recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
        } else if (type == TYPE_FAT) {
            // For fat, index 0 lists body fat (records) and any other index lists muscle mass
            // (secondaryRecords). Thigh below uses the same split for leg and arm.
            if (index == 0) {
                tvTitle.text = "体脂记录"
                recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
            } else {
                tvTitle.text = "肌肉含量记录"
                recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)
            }
        } else if (type == TYPE_THIGH) {
            if (index == 0) {
                tvTitle.text = "大腿记录"
                recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
            } else {
                tvTitle.text = "臂围记录"
                recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)
            }
        }

        // The same 80%-width, centered sizing as the waist dialog.
        val window = dialog.window
        if (window != null) {
            window.attributes.width = (ScreenUtils.screenWidth(this) * 0.8).toInt()
            window.setGravity(Gravity.CENTER)
        }
        dialog.show()
    }

    /**
     * 按当前场馆加载学员数据.
     */
    private fun syncStudentData() {
        // Copying the field into a local lets the null check smart-cast it for the launch call.
        val student = this.student
        if (student != null) {
            APP.getInstance().venue?.let {
                // launch is the CoroutineScope extension called with this fragment as the
                // receiver, so loadBodyChart runs in the scope the fragment provides. If there is
                // no current venue on APP, nothing is launched.
                launch(
                    block = BodyChartLoadCoroutine(
                        it,
                        student,
                        this@BodyMetricFragment
                    )
                )
            }
        }
    }

    /**
     * Reads the arguments first, because the listeners, the type branches below and loadBodyChart
     * all depend on type, student and bmi. It then wires the two "more" buttons, adapts the labels
     * and visibility to the type, and starts the load last, so the load writes into views that are
     * already set up.
     */
    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("TYPE", TYPE_WEIGHT)
            // VALUE must be present. newInstance always writes it, and the cast to a non-null
            // StudentBean throws if the entry is missing.
            student = bundle.getSerializable("VALUE") as StudentBean
            bmi = bundle.getFloat("BMI", -1f)
        }

        // The click handlers read the field type when clicked. ivMore opens the primary list and
        // ivMore2 the secondary list.
        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            openDialog(type, 0)
        }

        requireView().findViewById<ImageView>(R.id.ivMore2).setOnClickListener {
            openDialog(type, 1)
        }

        // Thigh shows both secondary containers, titles the panels for leg and arm, and hides the
        // BMI panel.
        if (type == TYPE_THIGH) {
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前腿围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始腿围"

            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始臂围"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前臂围"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "大腿"
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            requireView().findViewById<TextView>(R.id.tvTitle2).text = "臂围"
            requireView().findViewById<TextView>(R.id.tvTitle2).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE
        } else if (type == TYPE_WAIST) {
            // Waist shows clData2 for the hip labels but hides flData2, since hips are plotted on
            // the primary chart. It also shows clWHP for the waist-to-hip ratio that loadBodyChart
            // fills.
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前腰围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始腰围"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前臀围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始臀围"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "腰"
            requireView().findViewById<TextView>(R.id.tvTitle3).text = "臀"

            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvTitle3).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clWHP).visibility = View.VISIBLE
        } else if (type == TYPE_FAT) {
            // Fat shows both secondary containers and hides BMI, in the same way as thigh.
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前体脂"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始体脂"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前肌肉含量"
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始肌肉含量"

            requireView().findViewById<TextView>(R.id.tvTitle).text = "体脂"
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            requireView().findViewById<TextView>(R.id.tvTitle2).text = "肌肉含量"
            requireView().findViewById<TextView>(R.id.tvTitle2).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE
        } else {
            // Weight hides both secondary containers and is the only type that uses the BMI panel.
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前体重"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始体重"

            // Four bands: below 0 hides the panel; 0 to under 18.5, 18.5 to under 25, and 25 or
            // more each get their own color on the tip background and on vBmi. For example, 22.0
            // falls in the middle band.
            if (bmi < 0) {
                requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE
            } else if (bmi >= 0 && bmi < 18.5) {
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#F4BA0B"))
                drawable.cornerRadius = 3f

                requireView().findViewById<TextView>(R.id.tvBmiTip).background = drawable
                requireView().findViewById<TextView>(R.id.tvBmiTip).text = "过轻"
                requireView().findViewById<View>(R.id.vBmi).setBackgroundColor(Color.parseColor("#F4BA0B"))
            } else if (bmi >= 18.5 && bmi < 25) {
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#0AF0CC"))
                drawable.cornerRadius = 3f

                requireView().findViewById<TextView>(R.id.tvBmiTip).background = drawable
                requireView().findViewById<TextView>(R.id.tvBmiTip).text = "适中"
                requireView().findViewById<View>(R.id.vBmi).setBackgroundColor(Color.parseColor("#0AF0CC"))
            } else {
                requireView().findViewById<TextView>(R.id.tvBmiTip).text = "肥胖"

                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#F163AD"))
                drawable.cornerRadius = 3f

                requireView().findViewById<TextView>(R.id.tvBmiTip).background = drawable
                requireView().findViewById<View>(R.id.vBmi).setBackgroundColor(Color.parseColor("#F163AD"))
            }

            // 将 BMI 限定在 13~40 之间, 按比例定位指示标签
            requireView().findViewById<FrameLayout>(R.id.flBmi).post {
                // post defers this until after layout, so measuredWidth holds real sizes instead
                // of 0.
                val finalBmi = if (bmi < 13) {
                    13f
                } else if (bmi > 40) {
                    40f
                } else {
                    bmi
                }

                val bar = requireView().findViewById<FrameLayout>(R.id.flBmi)

                val width = bar.measuredWidth.toFloat()
                // The offset is finalBmi / 40 of the bar width, and the margin subtracts the tip's
                // width. For example, bmi 22 on a 400px bar with a 60px tip gives an offset of 220
                // and a margin of 160. A bmi of 10 is placed as 13, at an offset of 130.
                val offset = (finalBmi / 40f) * width
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.llPostion).layoutParams as FrameLayout.LayoutParams
                layoutParams.leftMargin = offset.toInt() - requireView().findViewById<TextView>(R.id.tvBmiTip).measuredWidth
                requireView().findViewById<LinearLayout>(R.id.llPostion).layoutParams = layoutParams

                // Shows the unclamped value, so 45.0 is printed as is even though the marker stops
                // at 40.
                requireView().findViewById<TextView>(R.id.tvBmiPercent).text = "${bmi}"
            }
        }

        // Runs last, after the type-specific views are prepared.
        syncStudentData()
    }

    /**
     * The type constants are private. Callers pass typeWeight, typeFat, typeWaist or typeThigh to
     * newInstance.
     */
    companion object {

        val typeWeight
            get() = TYPE_WEIGHT

        val typeWaist
            get() = TYPE_WAIST

        val typeFat
            get() = TYPE_FAT

        val typeThigh
            get() = TYPE_THIGH

        /**
         * The values are 1 to 4. Only 2, 3 and 4 select their own branches elsewhere; every other
         * value behaves as weight.
         */
        private val TYPE_WEIGHT = 1

        private val TYPE_FAT = 2

        private val TYPE_WAIST = 3

        private val TYPE_THIGH = 4

        /**
         * The keys TYPE, VALUE and BMI must match the reads in initData. StudentBean is stored as
         * Serializable. Passing a negative bmi hides the BMI panel in weight mode.
         */
        fun newInstance(
            type : Int,
            value: StudentBean,
            bmi : Float
        ) : BodyMetricFragment {
            val fragment = BodyMetricFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            bundle.putSerializable("VALUE", value)
            bundle.putFloat("BMI", bmi)
            fragment.arguments = bundle
            return fragment
        }
    }
}
