/*
 * Shows a body-measurement step with four values (hips, waist, arm, leg), each picked from a
 * bottom wheel dialog instead of typed. An optional student record arrives through the "DATA"
 * argument set by newInstance and is read in initData, where any nonzero values prefill the
 * labels. After that the label TextViews hold the state: a text containing "输入" means unset.
 * showPickerDialog writes a chosen number back into a label. The next button passes all four label
 * texts to the hosting PhysicalFitNessTestActivity, sending unset ones as empty strings, and
 * resetInputHints returns everything to the unset look.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import com.aigestudio.wheelpicker.WheelPicker

class BodyMeasureFragment : BaseFragment() {
    companion object {
        /**
         * A null studentInfo leaves arguments unset, so initData finds no "DATA" key and shows all
         * four fields as unset.
         */
        fun newInstance(studentInfo: NewStudentUpdateInfo?): BodyMeasureFragment {
            return BodyMeasureFragment().apply {
                if (studentInfo != null) {
                    val argument = Bundle()
                    argument.putParcelable("DATA", studentInfo)
                    arguments = argument
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_body_measure
    }

    var studentInfo: NewStudentUpdateInfo? = null
    /**
     * One type code per measurement, handed to showPickerDialog as its pickerType argument.
     */
    val hipsCode = 1
    val armCode = 3
    val waistCode = 4
    val legCode = 2
    override fun initData() {
        // The student info is read first because the prefill below depends on it.
        arguments?.let { arread ->
            if (arread.containsKey("DATA")) {
                studentInfo = arread.getParcelable<NewStudentUpdateInfo>("DATA")
            }
        }
        // The button starts as 跳过 and changes to 下一步 only once some value is present, either here
        // or after a picker confirm.
        requireView().findViewById<TextView>(R.id.tv_next).apply {
            text = "跳过"
        }
        studentInfo?.let {
            // The flag records whether any measurement is nonzero. Zero counts as not measured, so
            // a record of all zeros keeps the skip label.
            var flag = false
            if (it.arm != 0) {
                flag = true
                requireView().findViewById<TextView>(R.id.tv_arm).apply {
                    text = it.arm.toString()
                    setTextColor(Color.WHITE)
                }
            }
            if (it.hips != 0) {
                flag = true
                requireView().findViewById<TextView>(R.id.tv_hig).apply {
                    text = it.hips.toString()
                    setTextColor(Color.WHITE)
                }
            }
            if (it.waistline != 0) {
                flag = true
                requireView().findViewById<TextView>(R.id.tv_waistline).apply {
                    setTextColor(Color.WHITE)
                    text = it.waistline.toString()
                }
            }
            if (it.leg != 0) {
                flag = true
                requireView().findViewById<TextView>(R.id.tv_leg).apply {
                    text = it.leg.toString()
                    setTextColor(Color.WHITE)
                }
            }
            if (flag) {
                requireView().findViewById<TextView>(R.id.tv_next).apply {
                    text = "下一步"
                    setBackgroundResource(R.drawable.shape_round_ff_corner_8)
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_hig).setOnClickListener {
            // 臀围
            val datas = mutableListOf<Any?>()
            // Hip choices run from 50 to 135 inclusive, 86 entries, stored as Any? because the
            // picker takes a generic list.
            for (i in 50..135) {
                datas.add(i)
            }
            // While the label still shows its hint (it contains 输入), the wheel opens at 80;
            // otherwise it opens at the current number. For example, a label reading 92 opens at
            // index 42.
            showPickerDialog(
                datas, requireView().findViewById<TextView>(R.id.tv_hig), hipsCode,
                if (requireView().findViewById<TextView>(R.id.tv_hig).text.toString().contains("输入", false)
                ) {
                    80
                } else {
                    requireView().findViewById<TextView>(R.id.tv_hig).text.toString().toInt()
                }
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_arm).setOnClickListener {
            //臂
            val datas = mutableListOf<Any?>()
            // Arm range is 10 to 45, and the unset default of 30 lands at index 20.
            for (i in 10..45) {
                datas.add(i)
            }
            showPickerDialog(
                datas, requireView().findViewById<TextView>(R.id.tv_arm), armCode,
                if (requireView().findViewById<TextView>(R.id.tv_arm).text.toString().contains("输入", false)
                ) {
                    30
                } else {
                    requireView().findViewById<TextView>(R.id.tv_arm).text.toString().toInt()
                }
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_waistline).setOnClickListener {
            //腰围
            val datas = mutableListOf<Any?>()
            // Waist range is 50 to 135, and the unset default of 85 lands at index 35.
            for (i in 50..135) {
                datas.add(i)
            }
            showPickerDialog(datas, requireView().findViewById<TextView>(R.id.tv_waistline), waistCode,
                if (requireView().findViewById<TextView>(R.id.tv_waistline).text.toString().contains("输入", false)
                ) {
                    85
                } else {
                    requireView().findViewById<TextView>(R.id.tv_waistline).text.toString().toInt()
                })
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_leg).setOnClickListener {
            //腿围
            val datas = mutableListOf<Any?>()
            // Leg range is 30 to 80, and the unset default of 50 lands at index 20.
            for (i in 30..80) {
                datas.add(i)
            }
            showPickerDialog(datas, requireView().findViewById<TextView>(R.id.tv_leg), legCode,
                if (requireView().findViewById<TextView>(R.id.tv_leg).text.toString().contains("输入", false)
                ) {
                    50
                } else {
                    requireView().findViewById<TextView>(R.id.tv_leg).text.toString().toInt()
                })
        }
        // Values are sent as hips, waist, arm, leg, in that order, and any field still showing its
        // hint is sent as "". The host activity is cast to PhysicalFitNessTestActivity.
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener {
            activity?.let {
                (it as PhysicalFitNessTestActivity).showSummaryPage(
                    if (requireView().findViewById<TextView>(R.id.tv_hig).text.toString().contains("输入", false)) {
                        ""
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_hig).text.toString()
                    },
                    if (requireView().findViewById<TextView>(R.id.tv_waistline).text.toString().contains("输入", false)) {
                        ""
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_waistline).text.toString()
                    },
                    if (requireView().findViewById<TextView>(R.id.tv_arm).text.toString().contains("输入", false)) {
                        ""
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_arm).text.toString()
                    },
                    if (requireView().findViewById<TextView>(R.id.tv_leg).text.toString().contains("输入", false)) {
                        ""
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_leg).text.toString()
                    }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows a bottom-anchored dialog with a wheel over datas. Confirm writes the chosen entry into
     * textView, turns it white and gives the next button its active look; cancel leaves everything
     * unchanged.
     */
    private fun showPickerDialog(
        datas: MutableList<Any?>, textView: TextView, pickerType: Int, defaultVal: Int
    ) {
        context!!.let { mselectContext ->
            Dialog(mselectContext, R.style.FragmentHomeDialog).apply {
                // Confirm reads this index, so it must follow both the initial position and user
                // scrolling.
                var selectIndex: Int = 0
                setContentView(R.layout.dia_common_select_item)
                val wheelView = (findViewById<WheelPicker>(R.id.wv_select_items)).apply {
                    selectedItemTextColor = Color.parseColor("#f2ffffff")
                }

                var defIndex = 0
                // Finds where defaultVal sits among the Int entries. If nothing matches, defIndex
                // stays 0, the first value of the range; if several match, the last one wins.
                datas.withIndex().forEach {
                    if (it.value is Int) {
                        if (defaultVal == it.value) {
                            defIndex = it.index
                        }
                    }
                }
                // The starting position is applied once the dialog shows, after setData below has
                // loaded the items. selectIndex is set here too, so confirming without scrolling
                // keeps the default.
                setOnShowListener {
                    wheelView.setSelectedItemPosition(defIndex)
                    selectIndex = defIndex
                }
                wheelView.setData(datas)
                // Full screen width, bottom gravity and the window animation together make the
                // dialog behave as a bottom sheet.
                window?.attributes?.width = ScreenUtils.getScreenWidth(this@BodyMeasureFragment)
                window?.setGravity(Gravity.BOTTOM)
                window?.setWindowAnimations(R.style.FragmentHome_Anim)
                wheelView.setOnItemSelectedListener { picker, data, position ->
                    selectIndex = position
                }
                findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    // The label becomes the Int at that position, such as 92, which the click
                    // handlers later parse back with toInt.
                    textView.text = "${datas[selectIndex]}"
                    this@apply.cancel()
                    requireView().findViewById<TextView>(R.id.tv_next).apply {
                        text = "下一步"
                        setBackgroundResource(R.drawable.shape_round_ff_corner_8)
                    }
                    textView.setTextColor(Color.WHITE)
                }
                findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    this@apply.cancel()
                }
                this@apply.show()
            }
        }
    }

    /**
     * Puts every label back to its hint text, which contains 输入 so the handlers treat it as unset.
     * It also greys the labels and returns the button to 跳过 with a dark background.
     */
    fun resetInputHints() {
        requireView().findViewById<TextView>(R.id.tv_hig).text = "输入臀围"
        requireView().findViewById<TextView>(R.id.tv_waistline).text = "输入腰围"
        requireView().findViewById<TextView>(R.id.tv_arm).text = "输入臂围"
        requireView().findViewById<TextView>(R.id.tv_leg).text = "输入腿围"
        requireView().findViewById<TextView>(R.id.tv_hig).setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tv_waistline)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tv_arm).setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tv_leg).setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tv_next).apply {
            text = "跳过"
            setBackgroundColor(Color.parseColor("#2F2F2F"))
        }
    }

}
