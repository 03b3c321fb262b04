/*
 * Lets the user pick a start and end date for a student's physical test comparison, then fetches
 * that range's test data and passes it on to CreateVolumeComparisonActivity. Each date field opens
 * a popup DatePicker through showDatePicker and configureDatePicker, which limit the picker by
 * today and by the other chosen date. Once both dates are set, calculateDuration computes the day
 * count and sets dateRangeValid, which proceedIfValid checks before loadPhysicalTestDatas runs.
 * The flags pickerMode, startSelected and endSelected are shared by the click handlers, the picker
 * callback and the validation.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable
import java.util.Calendar
import unnamed.ActivityHelper
import unnamed.Result
import unnamed.RepositoryLocator

class MakeComparisonActivity : BaseActivity() {
    /**
     * Only calculateDuration sets this, and it is true only while the end date is at least one
     * whole day after the start.
     */
    private var dateRangeValid: Boolean = false
    /**
     * Set to 1 while editing the start field and 2 while editing the end field, so
     * configureDatePicker knows which limit to apply.
     */
    private var pickerMode: Int = 0
    /**
     * The flag is set as soon as the matching picker opens, not when a date is confirmed;
     * endSelected is cleared again when a range is rejected.
     */
    private var startSelected: Boolean = false
    private var endSelected: Boolean = false
    private lateinit var student: StudentBean

    override fun initData(bundle: Bundle?) {
        // The caller must put a StudentBean under "VALUE", or this cast throws.
        student = intent.getSerializableExtra("VALUE") as StudentBean

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Half opacity shows the button as inactive until calculateDuration accepts a range;
        // clicks still reach proceedIfValid, which ignores them.
        findViewById<Button>(R.id.nextStep).alpha = 0.5f

        findViewById<TextView>(R.id.startTime).setOnClickListener {
            pickerMode = 1
            showDatePicker(findViewById<TextView>(R.id.startTime))
        }

        findViewById<TextView>(R.id.endTime).setOnClickListener {
            pickerMode = 2
            showDatePicker(findViewById<TextView>(R.id.endTime))
        }

        findViewById<Button>(R.id.nextStep).setOnClickListener {
            proceedIfValid()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_comparison
    }

    // 日期选择器弹窗
    private fun showDatePicker(textView: TextView) {
        val popupView: View =
            LayoutInflater.from(this).inflate(R.layout.popup_subject_select_class, null)
        val popWindow = PopupWindow(popupView).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isOutsideTouchable = true
            isTouchable = true
            animationStyle = R.style.AnimTools
        }

        // The start field only supplies the window here; Gravity.CENTER puts the popup in the
        // middle of the window whichever field was tapped.
        popWindow.showAtLocation(findViewById<TextView>(R.id.startTime), Gravity.CENTER, 0, 0)
        configureDatePicker(textView, popupView.findViewById<DatePicker>(R.id.datePicker))
    }

    // 响应用户操作日期选择器时，处理时间
    private fun configureDatePicker(textView: TextView, datePicker: DatePicker) {
        if (pickerMode == 1) startSelected = true
        if (pickerMode == 2) endSelected = true
        val currentDate: Calendar = Calendar.getInstance()
        val year: Int = currentDate.get(Calendar.YEAR)
        val month: Int = currentDate.get(Calendar.MONTH)
        val day: Int = currentDate.get(Calendar.DAY_OF_MONTH)

        // Calendar months are zero-based, so month index 2 becomes "3". The string is parsed back
        // to give today's midnight as the upper limit.
        datePicker.maxDate = parseDateMillis("${year}-${month + 1}-${day}")
        // While editing the end date, the start date is the lower limit; while editing the start
        // date, the lower limit goes back to the epoch.
        if (startSelected && pickerMode != 1) {
            datePicker.minDate = parseDateMillis(findViewById<TextView>(R.id.startTime).text.toString())
        } else if (startSelected && pickerMode == 1) {
            datePicker.minDate = 0
        }
        // While editing the start date, a chosen end date caps it; while editing the end date,
        // today does.
        if (endSelected && pickerMode != 2) {
            datePicker.maxDate = parseDateMillis(findViewById<TextView>(R.id.endTime).text.toString())
        } else if (endSelected && pickerMode == 2) {
            datePicker.maxDate = parseDateMillis("${year}-${month + 1}-${day}")
        }

        // Opening a picker on an empty field immediately writes today into it, so a field counts
        // as chosen even if the user closes the popup without scrolling.
        if (textView.text.isEmpty()) textView.text = "${year}-${month + 1}-${day}"

        // The picker always opens on today, not on the date already in the field, and each change
        // rewrites the field and recomputes the range.
        datePicker.init(year, month, day) { view: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            textView.text = "${year}-${month + 1}-${dayOfMonth}"

            // 选择了开始时间和结束时间再计算
            if (startSelected && endSelected) {
                calculateDuration()
            }

            ActivityHelper.startCountdown(this@MakeComparisonActivity, 60)
        }

        // 选择了开始时间和结束时间再计算
        if (startSelected && endSelected) {
            // This also runs when the popup opens, because the field may just have been filled
            // with today.
            calculateDuration()
        }
    }

    /** 日期有效时获取体测数据 */
    private fun proceedIfValid() {
        if (dateRangeValid)
            loadPhysicalTestDatas()
    }

    /** 获取学生体测数据 */
    private fun loadPhysicalTestDatas() {

        launch {
            val result = RepositoryLocator.trainplanRepository.getPhysicalTestData(
                APP.instance.venue!!.id,
                student.id,
                findViewById<TextView>(R.id.startTime).text.toString(),
                findViewById<TextView>(R.id.endTime).text.toString()
            )
            // On success the student, the returned data, both date strings and the day count are
            // passed on. This screen then closes, so Back skips it.
            if (result is Result.Success) {
                val bundle = Bundle().apply {
                    putSerializable("VALUE", student)
                    putSerializable("getPhysicalTestDatas", result.data as Serializable)
                    putString("startTime",findViewById<TextView>(R.id.startTime).text.toString())
                    putString("endTime",findViewById<TextView>(R.id.endTime).text.toString())
                    putString("totalDayText",findViewById<TextView>(R.id.duration).text.toString())
                }

                // 进入新界面
                val intent = Intent(this@MakeComparisonActivity, CreateVolumeComparisonActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            } else {
                // Any failure shows the prompt for 1.5 seconds and does not retry.
                findViewById<TextView>(R.id.prompt).visibility = View.VISIBLE
                delay(1500)
                findViewById<TextView>(R.id.prompt).visibility = View.GONE
            }
        }


    }

    // 日期格式转换
    private fun parseDateMillis(dateString: String): Long {
        // The pattern matches the strings built in configureDatePicker, so unpadded months and
        // days such as "3" are read as well.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.parse(dateString)
        return date!!.time
    }

    // 计算训练周期
    private fun calculateDuration() {
        val startTime = parseDateMillis(findViewById<TextView>(R.id.startTime).text.toString())
        val endTime = parseDateMillis(findViewById<TextView>(R.id.endTime).text.toString())
        // Integer division truncates, so 36 hours gives 1 day, and the same day for start and end
        // gives 0, which is rejected below.
        val duration = (endTime - startTime) / (24 * 60 * 60 * 1000) // 毫秒转天
        findViewById<TextView>(R.id.duration).text = duration.toString()
        // A rejected range clears the end date and endSelected, so the user must pick an end date
        // again.
        if (duration <= 0) {
            Toast.makeText(this, "结束时间必须晚于开始时间哦～", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.endTime).text = ""
            endSelected = false
            findViewById<TextView>(R.id.duration).text = "- -"
            findViewById<TextView>(R.id.duration).alpha = 0.2F
            findViewById<Button>(R.id.nextStep).alpha = 0.5f
            dateRangeValid = false
        }
        if (duration > 0) {
            findViewById<TextView>(R.id.duration).alpha = 1F
            findViewById<Button>(R.id.nextStep).alpha = 1f
            dateRangeValid = true
        }
    }
}
