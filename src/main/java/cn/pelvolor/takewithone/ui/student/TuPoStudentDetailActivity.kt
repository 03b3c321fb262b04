/*
 * Shows one member's detail screen: body-data and girth chart lines, all-time and monthly training
 * totals, and the most recent session. initData reads the StudentBean from the intent, labels the
 * month selector with the current month, wires a wheel-picker dialog to it and, when a venue is
 * set, starts loadDetail. The dialog's listeners share one Ref.ObjectRef holding the picked month.
 * The date listener writes it, and the confirm listener reads it to fetch that month's record and
 * relabel the selector. loadDetail makes its repository calls in order inside one lifecycleScope
 * coroutine and skips the UI update of any step whose result is not Success.
 */
package cn.pelvolor.takewithone.ui.student

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughShowActivity
import cn.pelvolor.takewithone.ui.student.staminaTest.DataShowListActivity
import cn.pelvolor.takewithone.ui.student.staminaTest.StereoMetricDataActivity
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.DateFormatter
import unnamed.FormatUtils
import unnamed.MineRepository
import unnamed.NumberFormatter
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.ResourceIds
import unnamed.ResourceIds as ViewIds
import unnamed.Result
import java.util.Date

class TuPoStudentDetailActivity : BaseActivity() {
    /**
     * Read from the "VALUE" intent extra. When it is null, every request below sends the literal
     * text "null" as the member id, because of student?.id.toString().
     */
    private var student: StudentBean? = null
    /**
     * Holds the record for the month last confirmed in the picker dialog; it is written only by
     * MonthConfirmClickListener.
     */
    private var record: RecordBean? = null
    /**
     * Holds the all-time record in loadDetail until the current-month request succeeds, which
     * replaces it with the monthly record.
     */
    private var recordBean: RecordBean? = null

    /**
     * These are lazy because getColor needs the activity's resources, which are not ready while
     * property initializers run during construction. The first read happens inside loadDetail's
     * point loops.
     */
    private val weightColor by lazy { ContextCompat.getColor(this, R.color.student_weight) }
    private val bodyFatColor by lazy { ContextCompat.getColor(this, R.color.student_body_fat) }
    private val visceralFatColor by lazy { ContextCompat.getColor(this, R.color.student_visceral_fat) }
    private val muscleMassColor by lazy { ContextCompat.getColor(this, R.color.student_muscle_mass) }
    private val hipsColor by lazy { ContextCompat.getColor(this, R.color.student_hips) }
    private val legColor by lazy { ContextCompat.getColor(this, R.color.student_leg) }
    private val armColor by lazy { ContextCompat.getColor(this, R.color.student_arm) }
    private val waistlineColor by lazy { ContextCompat.getColor(this, R.color.student_waistline) }

    /** Body-data lines (1 weight, 2 body fat, 3 visceral fat, 4 muscle mass) and girth lines (1 hips, 2 leg, 3 arm, 4 waistline). */
    private val bodyLineMap = HashMap<Int, ArrayList<LineData>>()
    private val materialLineMap = HashMap<Int, ArrayList<LineData>>()

    override fun getLayoutId() = R.layout.activity_tupo_student_detail

    /**
     * Reads the member and sets the month label to the current yyyy-MM. The picker dialog is
     * rebuilt on every tap of the label, so each opening starts with an empty selection.
     */
    override fun initData(savedInstanceState: Bundle?) {
        student = intent.getSerializableExtra("VALUE") as StudentBean?
        findViewById<TextView>(ResourceIds.tvMonth).text = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM")
        findViewById<TextView>(ResourceIds.tvMonth).setOnClickListener {
            // A shared mutable holder lets the separately built listener objects see the same
            // picked month. An empty string means nothing was picked while the dialog was open.
            val month = Ref.ObjectRef<String>()
            month.element = ""
            val dialog = Dialog(this, R.style.CommonDialog)
            dialog.setContentView(R.layout.dia_wheel_date_picker)
            val picker = dialog.findViewById<WheelDatePicker>(R.id.dateMessagePicker)
            picker.setOnDateSelectedListener(DateSelectListener(month))
            // The picker opens on whatever month the label currently shows, so it reflects the
            // last confirmed choice.
            dialog.setOnShowListener(PickerInitListener(findViewById<TextView>(ResourceIds.tvMonth).text.toString(), picker))
            dialog.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(MonthConfirmClickListener(month, dialog))
            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener(DismissClickListener(dialog))
            dialog.show()
        }
        // The loading only starts when the app has a venue. Without one, the charts, totals and
        // last-session views are never filled.
        APP.appInstance.venue?.let { loadDetail(it, student?.id.toString()) }
        // This member's physical-test data (web), body-data records and breakthrough badges.
        student?.let { member ->
            findViewById<View>(R.id.rlTiCe).setOnClickListener {
                startActivity(Intent(this, StereoMetricDataActivity::class.java).putExtra("VALUE", member))
            }
            findViewById<View>(R.id.llShowData).setOnClickListener {
                startActivity(Intent(this, DataShowListActivity::class.java).putExtra("VALUE", member))
            }
            findViewById<View>(R.id.llThisTuPo).setOnClickListener {
                startActivity(Intent(this, ThroughShowActivity::class.java).putExtra("mStudentID", member.id))
            }
        }
    }

    /**
     * Splits the label text on "-": the first part becomes the year and the second the month. A
     * label with no "-" gives month 1.
     */
    class PickerInitListener(private val date: String, private val picker: WheelDatePicker) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            val array = date.split("-")
            val year = if (array.isNotEmpty()) array[0].toInt() else 1990
            val month = if (array.size>1) array[1].toInt() else 1
            picker.setYearAndMonth(year, month)
        }
    }

    /**
     * Fires on each wheel change and overwrites the shared holder with the selection formatted as
     * yyyy-MM. It assumes the picker never passes a null date.
     */
    class DateSelectListener(private val month: Ref.ObjectRef<String>) : WheelDatePicker.OnDateSelectedListener {
        override fun onDateSelected(picker: WheelDatePicker?, date: Date?) {
            month.element =  DateFormatter.format(date!!.time, "yyyy-MM")
        }
    }

    /**
     * This is an inner class because it writes the activity's record field and looks up its views.
     * It starts the month request, closes the dialog at once without waiting, and then sets the
     * label.
     */
    inner class MonthConfirmClickListener(private val month: Ref.ObjectRef<String>, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The request runs in a coroutine, so the four monthly text views change only after
            // the response arrives and only on Success. Any other result leaves them showing the
            // previous month's values.
            launch {
                val repository = RepositoryLocator.get<RecordRepository>()
                val result = repository.getRecordInfo("*", student?.id.toString(), month.element)
                if (result is Result.Success) {
                    record = result.data
                    // The value is copied into a local because the property is a mutable var,
                    // which cannot be smart-cast after the null check.
                    val record = this@TuPoStudentDetailActivity.record
                    if (record != null) {
                        findViewById<TextView>(ResourceIds.tvMonthCle).setText(NumberFormatter.format(record.totalCle).toString())
                        findViewById<TextView>(ResourceIds.tvMonthCK).setText(NumberFormatter.format(record.totalCk).toString())
                        findViewById<TextView>(ResourceIds.tvMonthDay).setText(record.totalDays.toString())
                        // Divides by 1000 and then by 60, so a total of 5,400,000 shows as 90.
                        findViewById<TextView>(ResourceIds.tvMonthTime).setText((record.totalDuration/1000/60).toString())

                    }

                }
            }
            // Closing the dialog does not wait for the launched request to finish.
            dialog.cancel()
            // No month picked: fall back to the current month
            if (month.element == ""){
                month.element = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM")
                findViewById<TextView>(ResourceIds.tvMonth).setText(month.element)
            }
            else{findViewById<TextView>(ResourceIds.tvMonth).setText(month.element)}
        }
    }

    /**
     * Closes the dialog without touching the shared month holder, so a later reopening starts
     * fresh.
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    }

    //获取会员预览和训练预览的图表数据
    private fun loadDetail(venue: Venue, key: String) {
        // All steps run in one coroutine tied to the activity's lifecycle. The later requests
        // start only after the earlier ones return, and a failure in one step does not stop the
        // next.
        lifecycleScope.launch {
            val contrastResult = RepositoryLocator.getRepository<MineRepository>()
                .getUserStatis(venue.id.toString(), key)
            // On any non-Success result both line maps keep their previous contents. The totals
            // and last-session steps below still run.
            if (contrastResult is Result.Success) {
                // 身体数据：体重、体脂、内脏脂肪、肌肉量
                val body = contrastResult.data.body
                val weightLines = ArrayList<LineData>()
                val bodyFatLines = ArrayList<LineData>()
                val visceralFatLines = ArrayList<LineData>()
                val muscleMassLines = ArrayList<LineData>()
                // Each series becomes one LineData per sample, using the sample's position as x.
                // The chart ceiling is the series maximum plus padding, capped. For weight, a max
                // of 80 gives 95, and a max of 140 gives 155, which is capped to 150.
                if (body != null) {
                    if (!body.weight.isNullOrEmpty()) {
                        // Only weight values go through toFloat; the other series pass their
                        // values to MyPoint as they are.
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
                    // The body-fat ceiling is the max plus 5, capped at 100. A max of 97 would
                    // give 102, so it becomes 100.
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
                    // The visceral-fat ceiling is the max plus 3, capped at 20. A max of 12 gives
                    // 15.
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
                    // The muscle-mass ceiling is the max plus 4, capped at 100.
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
                    // put replaces earlier lists under the same key. When body is present, all
                    // four keys are stored, even for series that came back null or empty.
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
                    // The hip ceiling is the max plus 8, capped at 135. The legs use plus 10
                    // capped at 80, the arms plus 2 capped at 45, and the waist plus 7 capped at
                    // 135.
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
                    // The keys follow the order hips, leg, arm, waistline, which differs from the
                    // order in which the lists were declared above.
                    materialLineMap.put(1, hipsLines)
                    materialLineMap.put(2, legLines)
                    materialLineMap.put(3, armLines)
                    materialLineMap.put(4, waistlineLines)
                }
            }

            // 累计统计
            val totalResult = RepositoryLocator.getRepository<RecordRepository>()
                .getRecordInfo("*", student?.id.toString(), "*")
            // A month argument of "*" fetches the all-time record. Only its totalCle value is
            // shown here.
            if (totalResult is Result.Success) {
                recordBean = totalResult.data
                recordBean?.let {
                    findViewById<TextView>(ViewIds.tv_TotalClk).text =
                        FormatUtils.format(it.totalCle).toString()
                }
            }

            // 本月统计
            val monthResult = RepositoryLocator.getRepository<RecordRepository>()
                .getRecordInfo(
                    "*",
                    student?.id.toString(),
                    DateFormatter.format(System.currentTimeMillis(), "yyyy-MM")
                )
            if (monthResult is Result.Success) {
                // This overwrites the all-time record held in recordBean. It fills the same four
                // monthly views that the picker's confirm listener updates.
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
                .queryCustomerSession(student?.id.toString(), 0, 3, "1")
            if (itemsResult is Result.Success) {
                // With no session returned, the empty-state layout is shown, and the session
                // layout and the more-detail link are hidden.
                if (itemsResult.data.data.isNullOrEmpty()) {
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(ViewIds.llweiyundong).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.llyundong).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvMoreDetail).visibility = View.VISIBLE
                    // Every field below reads only the first entry of the page. The icon lookup
                    // afterwards maps several kinds to one drawable: both group kinds, both pro
                    // kinds, and private with pt_private. For any unlisted kind it leaves the
                    // ImageView's current image in place.
                    findViewById<TextView>(ViewIds.tvMovementName).text =
                        itemsResult.data.data[0].session_kind_name
                    findViewById<TextView>(ViewIds.tvMovementTime).text = DateFormatter.format(
                        itemsResult.data.data[0].session_create_dt,
                        "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"
                    )
                    // The minutes come from end_dt minus create_dt, divided by 60000. A gap of
                    // 1,800,000 gives 30, and any remaining seconds are dropped.
                    val minutes =
                        (itemsResult.data.data[0].end_dt - itemsResult.data.data[0].create_dt) / 60000
                    findViewById<TextView>(ViewIds.tvMinute).text = minutes.toString()
                    // The seconds view shows the duration passed through DateFormatter with the
                    // pattern "ss", separately from the minute figure above.
                    findViewById<TextView>(ViewIds.tvSecond).text =
                        DateFormatter.format(itemsResult.data.data[0].duration.toLong(), "ss").toString()
                    // 按运动类型显示图标
                    when (itemsResult.data.data[0].session_kind_no) {
                        "pt_private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_private)
                        "freestyle" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_freestyle)
                        "private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_private)
                        "pt_self" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_self)
                        "pt_running" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_running)
                        "pk" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_pk)
                        "clubmixed" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_clubmixed)
                        "fixed" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_fixed)
                        "group" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_group)
                        "pt_bench" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_bench)
                        "pt_group" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_group)
                        "pt_pro_public" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_pro)
                        "pt_pro_private" ->
                            findViewById<ImageView>(ViewIds.tvMovement).setImageResource(R.drawable.ic_session_pro)
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
