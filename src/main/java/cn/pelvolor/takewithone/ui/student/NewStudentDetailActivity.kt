/*
 * Shows one student's profile screen. The student comes in the launching Intent and fills the
 * header: avatar, name, sex, age and body figures. Tiles open the training-plan, records,
 * metronome and heart-rate screens for that student. After the header is filled,
 * updateTitleVisibility starts a coroutine running loadStudentDetails, which calls the statistics,
 * record-info and session repositories in turn and turns each successful result into chart point
 * series or text. The heart-rate tile is gated on the logged-in user's service state, rules list
 * or the student being that user. A bottom dialog lets the user pick a year and month through
 * MonthPickListener and MonthPickConfirmListener.
 */
package cn.pelvolor.takewithone.ui.student

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.set
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.Venue
import unnamed.MineRepository
import unnamed.RecordRepository
import cn.pelvolor.takewithone.ui.record.RecordsActivity
import cn.pelvolor.takewithone.ui.train.MetronomeActivity
import cn.pelvolor.takewithone.ui.train.TrainActivity
import cn.pelvolor.takewithone.ui.trainplan.TrainPlanActivity
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.squareup.picasso.Picasso
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import unnamed.AgeCalculator
import unnamed.CircleTransformation
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ScreenUtil
import unnamed.ViewIds
import unnamed.formatNumber

/**
 * Every view is looked up by id on each use, and every repository call runs inside a coroutine
 * started with launch. A failed call leaves the views exactly as the layout or earlier steps set
 * them.
 */
class NewStudentDetailActivity : BaseActivity() {
    /**
     * Maps a series number to that series' chart points. Key 1 is weight, 2 body fat, 3 visceral
     * fat and 4 muscle mass, all filled by loadStudentDetails from the body statistics.
     */
    private val bodyChartMap: SparseArray<List<LineData>> = SparseArray()
    /**
     * Same scheme for the measurement statistics. Key 1 is hips, 2 leg, 3 arm and 4 waistline.
     */
    private val materialChartMap: SparseArray<List<LineData>> = SparseArray()
    private val weightLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Holds the latest successful record-info result. loadStudentDetails assigns it twice,
     * all-time first and then current month, so after both calls succeed it holds the current
     * month's figures.
     */
    internal var recordBean: RecordBean? = null
    /**
     * One colour per chart series. Each point of a series carries its colour in its LineData.
     */
    private val orangeColor: Int = Color.parseColor("#FE9A4C")
    private val pinkColor: Int = Color.parseColor("#FF759D")
    private val purpleColor: Int = Color.parseColor("#8B8CFE")
    private val tealColor: Int = Color.parseColor("#18CCC8")
    private val blueColor: Int = Color.parseColor("#5B6EFF")
    private val roseColor: Int = Color.parseColor("#FF3F8C")
    private val yellowColor: Int = Color.parseColor("#FFE349")
    private val cyanColor: Int = Color.parseColor("#49E7FF")

    /**
     * Set from the "VALUE" extra at the start of initData and read by every click handler and by
     * loadStudentDetails for the student id.
     */
    internal var selectedStudent: StudentBean? = null
    /**
     * Becomes true when the logged-in user's user_id equals the student's id. It is one of the
     * ways to pass the heart-rate gate.
     */
    private var isSelf = false

    override fun getLayoutId(): Int = R.layout.activity_student_detail_new

    init {
        LinkedHashMap<Any, Any>()
        LinkedHashMap<Any, Any>()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A zero width with weight 1 makes a LinearLayout child take an equal share of the free
        // width.
        weightLayoutParams.weight = 1.0f

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The launching Intent must carry a StudentBean under "VALUE". The non-null cast throws if
        // the extra is absent or of another type.
        selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
        // Opens the training plan, handing over the whole student object under the same "VALUE"
        // key this screen reads.
        findViewById<LinearLayout>(R.id.fl1).setOnClickListener {
            selectedStudent?.let { item ->
                val bundle = Bundle()
                bundle.putSerializable("VALUE", item)
                startActivity(Intent(this, TrainPlanActivity::class.java).putExtras(bundle))
            }
        }

        // RecordsActivity receives only the student's id, converted to a string, under "ID".
        findViewById<TextView>(R.id.tvMoreDetail).setOnClickListener {
            selectedStudent?.let { item ->
                val bundle = Bundle()
                bundle.putString("ID", item.id.toString())
                startActivity(Intent(this, RecordsActivity::class.java).putExtras(bundle))
            }
        }

        findViewById<ConstraintLayout>(R.id.flXinFei).setOnClickListener {
            selectedStudent?.let { item ->
                val bundle = Bundle()
                bundle.putSerializable("VALUE", item)
                startActivity(Intent(this, MetronomeActivity::class.java).putExtras(bundle))
            }
        }

        launch {
            val user = APP.appInstance.user
            // && binds tighter than ||. The test is therefore (user present and vipVenueIsPersonal
            // and service_end_time above 0) or rules_no having at least one entry or isSelf.
            // Passing shows the ic_zixun icon. Failing greys the icon and reveals the llweixin
            // panel.
            if (user != null && user.vipVenueIsPersonal && APP.appInstance.user?.service_end_time!! > 0
                || APP.appInstance.user?.rules_no?.size!! > 0 || isSelf
            ) {
                findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.ic_zixun)
            } else {
                findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.bg_lvkuang_gray)

                findViewById<LinearLayout>(R.id.llweixin).visibility = View.VISIBLE
            }
        }

        findViewById<ConstraintLayout>(R.id.flHeartCheck).setOnClickListener {
            // Re-evaluates the same gate at click time, so the result reflects the user data held
            // at that moment rather than when the screen opened.
            launch {
                val user = APP.appInstance.user
                if (user != null && user.vipVenueIsPersonal && APP.appInstance.user?.service_end_time!! > 0
                    || APP.appInstance.user?.rules_no?.size!! > 0 || isSelf
                ) {
                    // Only the passing branch navigates, opening TrainActivity with the student
                    // under "VALUE".
                    selectedStudent?.let { item ->
                        val bundle = Bundle()
                        bundle.putSerializable("VALUE", item)
                        startActivity(Intent(this@NewStudentDetailActivity, TrainActivity::class.java).putExtras(bundle))
                    }
                    findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.ic_zixun)
                } else {
                    findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.bg_lvkuang_gray)
                    // A failed check at click time shows the panel again, even if it had been
                    // closed with ivclose.
                    findViewById<LinearLayout>(R.id.llweixin).apply {
                        visibility = View.VISIBLE      // 重置可见性
                    }
                }
            }
        }
        //订阅关注
        findViewById<Button>(R.id.bt_weixin).setOnClickListener {
            // 复制到剪贴板
            val clip = ClipData.newPlainText("Label", "example_service")
            // Replaces whatever the clipboard held with the fixed plain-text clip built above,
            // then confirms with a short toast.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@NewStudentDetailActivity, "复制成功", Toast.LENGTH_SHORT).show()
        }

        // Hiding the panel uses GONE, so it also gives up its layout space until a failed gate
        // check shows it again.
        findViewById<ImageView>(R.id.ivclose).setOnClickListener {
            findViewById<LinearLayout>(R.id.llweixin).apply {
                visibility = View.GONE      // 重置可见性
            }
        }
        // The label shows the current month in a Chinese year-month form. The click handler passes
        // the same month as "yyyy-MM", the form showMonthPicker splits on '-'.
        findViewById<TextView>(R.id.tvMonth).apply {
            text = AgeCalculator.changeToDate(System.currentTimeMillis(), "yyyy年MM月")
        }.setOnClickListener {
            showMonthPicker(AgeCalculator.changeToDate(System.currentTimeMillis(), "yyyy-MM"))
        }
        // The header is filled only when a student was read. The isSelf check needs a logged-in
        // user and compares that user's user_id with the student's id.
        selectedStudent?.let { item ->
            APP.appInstance.user?.let { user ->
                if (user.user_id == item.id) isSelf = true
            }
            when {
                // The empty-URL branch is tested first, so sex chooses a purely local default only
                // when there is no icon URL. Otherwise sex chooses the placeholder and error image
                // for the network load.
                item.icon_url.isNullOrEmpty() -> {
                    // 处理需要默认图片的情况
                    if (item.sex == 1) {
                        Picasso.get()
                            .load(R.drawable.img_nan)
                            .transform(CircleTransformation())
                            .into(findViewById<ImageView>(R.id.ivHeader))
                    } else {
                        Picasso.get()
                            .load(R.drawable.img_nv)
                            .transform(CircleTransformation())
                            .into(findViewById<ImageView>(R.id.ivHeader))
                    }
                }

                // Sex value 1 takes the male images. Any other value, not just 2, falls to the
                // female branch.
                item.sex == 1 -> {
                    // 男性用户：先尝试加载网络图片，失败则使用男性默认图
                    Picasso.get()
                        .load(item.icon_url)
                        .placeholder(R.drawable.img_nan) // 加载中显示的占位图
                        .error(R.drawable.img_nan)        // 加载失败显示的默认图
                        .transform(CircleTransformation())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                }

                else -> {
                    // 女性用户：先尝试加载网络图片，失败则使用女性默认图
                    Picasso.get()
                        .load(item.icon_url)
                        .placeholder(R.drawable.img_nv)    // 加载中显示的占位图
                        .error(R.drawable.img_nv)          // 加载失败显示的默认图
                        .transform(CircleTransformation())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                }
            }
            findViewById<TextView>(R.id.tvName).text = item.name
            // The sex icon follows the same rule: 1 is male, anything else female.
            if (item.sex == 1) findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_sex_male)
            else findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_sex_female)
            // birthday must be non-null here because of the !!. The age comes from
            // AgeCalculator.calculateAge with the unit 岁 appended.
            findViewById<TextView>(R.id.tvAge).text =
                "${AgeCalculator.calculateAge(item.birthday!!)}岁"
            findViewById<TextView>(R.id.tvWeight).text = item.property.weight.toString()
            findViewById<TextView>(R.id.tvHeight).text = item.property.height.toString()
            findViewById<TextView>(R.id.tvStaticHr).text = item.property.static_hr.toString()
            findViewById<TextView>(R.id.tvMaxHr).text = item.property.max_hr.toString()
            // The student's id is passed as a string. This call both starts the background data
            // load and decides the title's visibility.
            updateTitleVisibility(item.id.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showMonthPicker(time: String) {
        // One mutable holder starts as an empty string and is handed to both the confirm listener
        // and the wheel listener, so a value one stores is seen by the other.
        val selectedDate = Ref.ObjectRef<String>().apply { element = "" }
        var dialog = Dialog(this, R.style.Dialog_movie)
        dialog.setContentView(R.layout.dia_wheel_date_picker)
        val datePicker = dialog.findViewById<WheelDatePicker>(R.id.dateMessagePicker)
        // Confirming asks the server for the picked month's figures (the current month when the wheel was not moved).
        dialog.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(MonthPickConfirmListener(this, selectedDate, dialog))
        // Cancel only dismisses. It does not touch the shared holder or request anything.
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        val calendar = Calendar.getInstance()
        // Years run from 1960 up to the current calendar year, so no future year can be chosen.
        datePicker.yearStart = 1960
        datePicker.yearEnd = calendar[Calendar.YEAR]
        // 打开时定位到传入的年月
        dialog.setOnShowListener {
            // Preselection runs when the dialog appears, after all the configuration below. The
            // time must split into exactly two parts; a part that is not a number leaves that
            // wheel at its default.
            val parts = time.split("-")
            if (parts.size == 2) {
                parts[0].toIntOrNull()?.let { datePicker.selectedYear = it }
                parts[1].toIntOrNull()?.let { datePicker.selectedMonth = it }
            }
        }
        datePicker.textViewYear.text = "年"
        datePicker.textViewMonth.text = "月"
        // Only year and month are picked, so the day wheel and its label are hidden. The date
        // delivered to the listener is still a full date, and only its year and month are kept by
        // the "yyyy-MM" format.
        datePicker.wheelDayPicker.visibility = View.GONE
        datePicker.textViewDay.visibility = View.GONE
        datePicker.textViewYear.setTextColor(Color.WHITE)
        datePicker.textViewMonth.setTextColor(Color.WHITE)
        datePicker.setCurtain(true) // 是否显示幕布
        datePicker.isCyclic = false // 是否循环
        datePicker.setAtmospheric(true) //是否开启大气效果
        datePicker.isCurved = false //是否显示弯曲的文字
        datePicker.curtainColor = Color.TRANSPARENT  //幕布颜色
        datePicker.itemTextColor = Color.parseColor("#545454")  //条目文字颜色
        datePicker.selectedItemTextColor = Color.parseColor("#f2ffffff")//选中条目文字颜色
        // The wheel listener receives the shared holder, which links wheel movement to what the
        // confirm button later uses.
        datePicker.setOnDateSelectedListener(MonthPickListener(selectedDate))
        // When the dialog has a window, its width is set from the screen width and it is anchored
        // to the bottom with a slide animation style.
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val layoutParams = dialogWindow.attributes
            layoutParams.width = ScreenUtil.getScreenWidth(this)
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setWindowAnimations(R.style.DialogAnim_bottom)
        }
        // show() triggers the show listener above, which moves the wheels to the passed year and
        // month.
        dialog.show()
    }

    /**
     * 加载学员数据，并在学员是当前用户时显示标题
     */
    private fun updateTitleVisibility(studentId: String) {
        // Without a current venue nothing happens: no data load and no title change, because the
        // statistics request needs the venue id.
        APP.appInstance.venue?.let { venue ->
            launch {
                loadStudentDetails(venue, studentId)
            }

            // Compares the student's property.user_id, not the student id, with the logged-in
            // user's id. When either side is null, the title shows only if both are null.
            if (selectedStudent?.property?.user_id == APP.appInstance.user?.user_id) {
                findViewById<TextView>(R.id.tvtitle).visibility = View.VISIBLE
            }
        }
    }

    // Loads the body/material charts, the record totals and the latest session of the student.
    private suspend fun loadStudentDetails(venue: Venue, studentId: String) {
        // Four requests run one after another in this coroutine: statistics, all-time record info,
        // current-month record info and the latest sessions. Each result is handled on its own, so
        // a failure in one does not stop the next.
        when (val result = RepositoryLocator.getRepository<MineRepository>()
            .getUserStatis(venue.id.toString(), studentId)) {
            is Result.Success -> {
                // The statistics result has two independent parts, body and material. A null part
                // leaves its chart map untouched.
                val data = result.data.body
                val weightLineData = ArrayList<LineData>()
                val fatLineData = ArrayList<LineData>()
                val fingerLineData = ArrayList<LineData>()
                val leanBodyLineData = ArrayList<LineData>()
                if (data != null) {
                    // Each series becomes one LineData per value. x is the value's index in the
                    // list and y the value as a Float.
                    if (!data.weight.isNullOrEmpty()) {
                        data.weight.forEachIndexed { index, weight ->
                            val maxScale: Float = run {
                                if (data.max_weight + 15 > 150) {
                                    150f
                                } else {
                                    data.max_weight.toFloat() + 15
                                }
                            }
                            // Each point records its series colour and the axis top, so a chart
                            // can draw from the points alone.
                            val lineData = LineData(
                                color = orangeColor,
                                data = MyPoint(index, weight.`val`.toFloat()),
                                maxY = maxScale,
                            )
                            weightLineData.add(lineData)
                        }
                    }

                    if (!data.body_fat.isNullOrEmpty()) {
                        data.body_fat.forEachIndexed { index, fat ->
                            val maxScale: Float = run {
                                // Body fat adds 5 and caps at 100. A max of 30 gives 35, and a max
                                // of 97 gives 102, which becomes 100.
                                if (data.max_body_fat + 5 > 100) {
                                    100f
                                } else {
                                    data.max_body_fat.toFloat() + 5
                                }
                            }
                            val lineData = LineData(
                                color = pinkColor,
                                data = MyPoint(index, fat.`val`.toFloat()),
                                maxY = maxScale,
                            )
                            fatLineData.add(lineData)
                        }
                    }

                    if (!data.visceral_fat.isNullOrEmpty()) {
                        data.visceral_fat.forEachIndexed { index, fat ->

                            val maxScale: Float = run {
                                // Visceral fat adds 3 and caps at 20. A max of 10 gives 13, and a
                                // max of 18 gives 21, which becomes 20.
                                if (data.max_visceral_fat + 3 > 20) {
                                    20f
                                } else {
                                    data.max_visceral_fat.toFloat() + 3
                                }
                            }
                            val lineData = LineData(
                                color = purpleColor,
                                data = MyPoint(index, fat.`val`.toFloat()),
                                maxY = maxScale,
                            )
                            fingerLineData.add(lineData)
                        }
                    }

                    if (!data.muscle_mass.isNullOrEmpty()) {
                        data.muscle_mass.forEachIndexed { index, mas ->

                            val maxScale: Float = run {
                                // Muscle mass adds 4 and caps at 100. A max of 50 gives 54.
                                if (data.max_muscle_mass + 4 > 100) {
                                    100f
                                } else {
                                    data.max_muscle_mass.toFloat() + 4
                                }
                            }

                            val lineData = LineData(
                                color = tealColor,
                                data = MyPoint(index, mas.`val`.toFloat()),
                                maxY = maxScale,
                            )
                            leanBodyLineData.add(lineData)
                        }
                    }
                    // All four keys are written even when a series was null or empty. In that case
                    // the key maps to an empty list, so a reader always finds four entries after a
                    // non-null body.
                    bodyChartMap[1] = weightLineData
                    bodyChartMap[2] = fatLineData
                    bodyChartMap[3] = fingerLineData
                    bodyChartMap[4] = leanBodyLineData
                }

                // The material part follows the same pattern. The hips series fills chestLineData
                // and the leg series fills buttockLineData; the names differ from the data read.
                val date = result.data.material
                val chestLineData = ArrayList<LineData>()
                val buttockLineData = ArrayList<LineData>()
                val armLineData = ArrayList<LineData>()
                val waistlineLineData = ArrayList<LineData>()

                if (date != null) {
                    if (!date.hips.isNullOrEmpty()) {

                        date.hips.forEachIndexed { index, chest ->
                            val maxScale: Float = run {
                                // Hips add 8 and cap at 135. A max of 100 gives 108, and a max of
                                // 130 gives 138, which becomes 135.
                                if (date.max_hips + 8 > 135) {
                                    135f
                                } else {
                                    0f + date.max_hips + 8
                                }
                            }
                            chestLineData.add(
                                LineData(
                                    color = blueColor,
                                    data = MyPoint(
                                        index, chest.`val`.toFloat(),
                                    ),
                                    maxY = maxScale,

                                    )
                            )
                        }
                    }

                    if (!date.leg.isNullOrEmpty()) {
                        date.leg.forEachIndexed { index, leg ->
                            val maxScale: Float = run {
                                // Leg adds 10 and caps at 80. A max of 60 gives 70, and a max of
                                // 75 gives 85, which becomes 80.
                                if (date.max_leg + 10 > 80) {
                                    80f
                                } else {
                                    0f + date.max_leg + 10
                                }
                            }
                            buttockLineData.add(
                                LineData(
                                    color = roseColor,
                                    data = MyPoint(
                                        index, leg.`val`.toFloat(),
                                    ),
                                    maxY = maxScale,
                                )
                            )
                        }
                    }
                    if (!date.arm.isNullOrEmpty()) {
                        date.arm.forEachIndexed { index, arm ->
                            val maxScale: Float = run {
                                // Arm adds 2 and caps at 45. A max of 30 gives 32.
                                if (date.max_arm + 2 > 45) {
                                    45f
                                } else {
                                    0f + date.max_arm + 2
                                }
                            }
                            armLineData.add(
                                LineData(
                                    color = yellowColor,
                                    data = MyPoint(
                                        index, arm.`val`.toFloat(),
                                    ),
                                    maxY = maxScale,
                                )
                            )
                        }
                    }
                    if (!date.waistline.isNullOrEmpty()) {
                        date.waistline.forEachIndexed { index, waistline ->
                            val maxScale: Float = run {
                                // Waistline adds 7 to its maximum. A max of 80 gives 87.
                                if (date.max_waistline + 7 > 135) {
                                    100f
                                } else {
                                    0f + date.max_waistline + 7
                                }
                            }
                            waistlineLineData.add(
                                LineData(
                                    color = cyanColor,
                                    data = MyPoint(
                                        index, waistline.`val`.toFloat(),
                                    ),
                                    maxY = maxScale,
                                )
                            )
                        }
                    }
                    // As with the body map, all four keys are set whenever material is non-null,
                    // with empty lists for missing series.
                    materialChartMap[1] = chestLineData
                    materialChartMap[2] = buttockLineData
                    materialChartMap[3] = armLineData
                    materialChartMap[4] = waistlineLineData
                }
            }

            else -> {}
        }

        // "*" is passed for both the first and last arguments. Only the TotalClk field is written
        // from this all-time result, formatted by formatNumber.
        when (val result = RepositoryLocator.getRepository<RecordRepository>()
            .getRecordInfo("*", selectedStudent?.id.toString(), "*")) {
            is Result.Success -> {
                recordBean = result.data
                recordBean?.apply {
                    findViewById<TextView>(ViewIds.tv_TotalClk).text =
                        totalCle.formatNumber().toString()
                }
            }

            else -> {}
        }

        // Same request with the current month as "yyyy-MM" in the last argument. Its result feeds
        // the four monthly fields and replaces recordBean.
        when (val result = RepositoryLocator.getRepository<RecordRepository>().getRecordInfo(
            "*",
            selectedStudent?.id.toString(),
            AgeCalculator.format(System.currentTimeMillis(), "yyyy-MM")
        )) {
            is Result.Success -> {
                recordBean = result.data
                recordBean?.apply {
                    findViewById<TextView>(ViewIds.tvMonthCle).text =
                        totalCle.formatNumber().toString()
                    findViewById<TextView>(ViewIds.tvMonthCK).text =
                        totalCk.formatNumber().toString()
                    findViewById<TextView>(ViewIds.tvMonthDay).text = totalDays.toString()
                    // The monthly duration is divided by 1000 and then 60, treating it as
                    // milliseconds. For example, 5,400,000 shows as 90.
                    findViewById<TextView>(ViewIds.tvMonthTime).text =
                        (totalDuration / 1000 / 60).toString()
                }
            }

            else -> {}
        }
        // Only the first session returned is shown. An empty or null list switches to the
        // no-exercise view instead.
        when (val result = RepositoryLocator.getRepository<RecordRepository>().queryCustomerSession(
            selectedStudent?.id.toString(),
            0,
            3,
            "1"
        )) {
            is Result.Success -> {
                // A missing list counts as size 0, so the !! on the next line runs only when at
                // least one entry exists.
                if ((result.data.data?.size ?: 0) > 0) {
                    val venueSessionInfo = result.data.data!![0]
                    // Having a session hides the no-exercise block and shows the exercise block
                    // plus the "more detail" link.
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
                            "yyyy年MM月dd日 HH:mm"
                        )
                            .toString()
                    // The duration's whole minutes and its seconds within the minute are shown
                    // as two digits each.
                    findViewById<TextView>(ViewIds.tvMinute).text =
                        (venueSessionInfo.duration.toLong() / 60000).toString().padStart(2, '0')
                    findViewById<TextView>(ViewIds.tvSecond).text =
                        AgeCalculator.format(
                            venueSessionInfo.duration.toLong(),
                            "ss"
                        )
                            .toString()
                    // Picks the session icon by kind code. Some kinds share an icon: pt_private
                    // with private, both pt_pro kinds with pro, and pt_group with group. An
                    // unlisted code leaves the icon unchanged.
                    when (venueSessionInfo.session_kind_no) {
                        "freestyle" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_freestyle)
                        }

                        "group" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_group)
                        }

                        "private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_private)
                        }

                        "clubmixed" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_clubmixed)
                        }

                        "pk" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_pk)
                        }

                        "fixed" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_fixed)
                        }

                        "pt_bench" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_bench)
                        }

                        "pt_private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_private)
                        }

                        "pt_self" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_self)
                        }

                        "pt_pro_public" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_pro)
                        }

                        "pt_pro_private" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_pro)
                        }

                        "pt_running" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_running)
                        }

                        "pt_group" -> {
                            findViewById<ImageView>(ViewIds.tvMovement)
                                .setImageResource(R.drawable.ic_session_group)
                        }
                    }
                } else {
                    // No sessions: the no-exercise block is shown and both the exercise block and
                    // the "more detail" link are removed from layout.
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
