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
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.train.MetronomeActivity
import cn.pelvolor.takewithone.ui.train.TrainActivity
import cn.pelvolor.takewithone.ui.trainplan.TrainPlanActivity
import cn.pelvolor.takewithone.ui.record.RecordsActivity
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.AgeCalculator
import unnamed.CircleTransformation
import unnamed.ScreenUtil
import java.util.Calendar

class NewStudentDetailActivity : BaseActivity() {
    private val firstSeries: SparseArray<List<LineData>> = SparseArray()
    private val secondSeries: SparseArray<List<LineData>> = SparseArray()
    private val weightLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

    private var recordBean: RecordBean? = null
    private val orangeColor: Int = Color.parseColor("#FE9A4C")
    private val pinkColor: Int = Color.parseColor("#FF759D")
    private val purpleColor: Int = Color.parseColor("#8B8CFE")
    private val tealColor: Int = Color.parseColor("#18CCC8")
    private val blueColor: Int = Color.parseColor("#5B6EFF")
    private val roseColor: Int = Color.parseColor("#FF3F8C")
    private val yellowColor: Int = Color.parseColor("#FFE349")
    private val cyanColor: Int = Color.parseColor("#49E7FF")

    private var selectedStudent: StudentBean? = null
    private var isSelf = false

    override fun getLayoutId(): Int = R.layout.activity_student_detail_new

    init {
        LinkedHashMap<Any, Any>()
        LinkedHashMap<Any, Any>()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The shared layout params are given weight 1 here, so views using them split the free
        // width of a horizontal LinearLayout in equal shares.
        weightLayoutParams.weight = 1.0f

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The cast is non-null, so opening this screen without a StudentBean under "VALUE" throws
        // here, before any listener or field is set up.
        selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
        findViewById<LinearLayout>(R.id.fl1).setOnClickListener {
            selectedStudent?.let { item ->
                val bundle = Bundle()
                bundle.putSerializable("VALUE", item)
                startActivity(Intent(this, TrainPlanActivity::class.java).putExtras(bundle))
            }
        }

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
            // Since && binds tighter than ||, this reads as (personal VIP venue with
            // service_end_time above zero) or (rules_no not empty) or isSelf. Any one of the three
            // shows the active heart-rate icon, and otherwise the subscribe panel opens.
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
            launch {
                val user = APP.appInstance.user
                // This repeats the check from the startup block on every tap, so a user whose
                // state changed since opening gets the current result. Only a passing check starts
                // TrainActivity with the student.
                if (user != null && user.vipVenueIsPersonal && APP.appInstance.user?.service_end_time!! > 0
                    || APP.appInstance.user?.rules_no?.size!! > 0 || isSelf
                ) {
                    selectedStudent?.let { item ->
                        val bundle = Bundle()
                        bundle.putSerializable("VALUE", item)
                        startActivity(Intent(this@NewStudentDetailActivity, TrainActivity::class.java).putExtras(bundle))
                    }
                    findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.ic_zixun)
                } else {
                    findViewById<ImageView>(R.id.im_xinlv).setImageResource(R.drawable.bg_lvkuang_gray)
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
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // This replaces whatever was on the clipboard before, and the toast confirms the copy
            // to the user.
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@NewStudentDetailActivity, "复制成功", Toast.LENGTH_SHORT).show()
        }

        findViewById<ImageView>(R.id.ivclose).setOnClickListener {
            findViewById<LinearLayout>(R.id.llweixin).apply {
                // Closing only hides the panel, and either the startup check or a failed tap can
                // make it visible again.
                visibility = View.GONE      // 重置可见性
            }
        }
        findViewById<TextView>(R.id.tvMonth).apply {
            text = AgeCalculator.changeToDate(System.currentTimeMillis(), "YYYY年MM月")
        }.setOnClickListener {
            showMonthPicker(AgeCalculator.changeToDate(System.currentTimeMillis(), "YYYY-MM"))
        }
        // isSelf is set only when the logged-in user's user_id equals the student's id, and it
        // stays false otherwise, including when no user is present.
        selectedStudent?.let { item ->
            APP.appInstance.user?.let { user ->
                if (user.user_id == item.id) isSelf = true
            }
            when {
                // An empty or missing icon_url loads a local picture chosen by sex. In every
                // branch, sex == 1 means the male image and any other value, including unknown
                // ones, means the female image.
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

                // Here the URL is present, and the placeholder and error images keep the header
                // filled while loading and after a failed download.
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
            if (item.sex == 1) findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_sex_male)
            else findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_sex_female)
            findViewById<TextView>(R.id.tvAge).text =
                "${AgeCalculator.calculateAge(item.birthday)}岁"
            findViewById<TextView>(R.id.tvWeight).text = item.property.weight.toString()
            findViewById<TextView>(R.id.tvHeight).text = item.property.height.toString()
            findViewById<TextView>(R.id.tvStaticHr).text = item.property.static_hr.toString()
            findViewById<TextView>(R.id.tvMaxHr).text = item.property.max_hr.toString()
            // The student's id is passed as a string because updateTitleVisibility forwards it
            // unchanged to loadStudentDetailsSuspending.
            updateTitleVisibility(item.id.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showMonthPicker(time: String) {
        var selectedDate = ""
        var dialog = Dialog(this, R.style.Dialog_movie)
        dialog.setContentView(R.layout.dia_wheel_date_picker)
        val datePicker = dialog.findViewById<WheelDatePicker>(R.id.dateMessagePicker)
        dialog.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // selectedDate is empty until the wheel reports a change, so confirming without
            // scrolling leaves the current month label as it is.
            if (selectedDate.isNotEmpty()) {
                findViewById<TextView>(R.id.tvMonth).text = selectedDate
            }
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        val calendar = Calendar.getInstance()
        datePicker.yearStart = 1960
        // The range runs from 1960 through the current calendar year, so later years cannot be
        // picked.
        datePicker.yearEnd = calendar[Calendar.YEAR]
        // 打开时定位到传入的年月
        dialog.setOnShowListener {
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
        // the "YYYY-MM" format.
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
        datePicker.setOnDateSelectedListener { _, date ->
            selectedDate = AgeCalculator.changeToDate(date.time, "YYYY-MM")
        }
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val layoutParams = dialogWindow.attributes
            // The dialog spans the full screen width and sits at the bottom, and the attributes
            // are changed before show() so they apply when the window first appears.
            layoutParams.width = ScreenUtil.getScreenWidth(this)
            dialogWindow.gravity = Gravity.BOTTOM
            dialogWindow.setWindowAnimations(R.style.DialogAnim_bottom)
        }
        dialog.show()
    }

    /**
     * 加载学员数据，并在学员是当前用户时显示标题
     */
    private fun updateTitleVisibility(studentId: String) {
        // Without a venue, neither the details load nor the title check happens.
        APP.appInstance.venue?.let { venue ->
            launch {
                // Loading runs in a coroutine, while the title check below runs right away against
                // the StudentBean from the intent, not the freshly loaded data.
                loadStudentDetailsSuspending(venue, studentId)
            }

            // The title appears only when the student's property.user_id matches the logged-in
            // user's user_id. If both are absent, the two null values compare equal and the title
            // is shown as well.
            if (selectedStudent?.property?.user_id == APP.appInstance.user?.user_id) {
                findViewById<TextView>(R.id.tvtitle).visibility = View.VISIBLE
            }
        }
    }
}
