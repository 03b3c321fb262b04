/*
 * Lets the user enter body measurements for a physical fitness test and pass them on to the
 * hosting activity. A student record passed through arguments fills in the fields it has values
 * for, and each row opens a bottom wheel picker: one wheel for whole numbers, or two wheels for a
 * value with a single decimal digit. A field counts as unset while its text still contains the
 * hint marker 输入. Weight, height and body fat must be set before the Next button is enabled. On
 * Next, all seven values are handed to PhysicalFitNessTestActivity, with unset optional values
 * sent as empty strings.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import com.aigestudio.wheelpicker.WheelPicker

/**
 * The seven measurement TextViews hold the form state: no separate model is kept, and every check
 * reads the displayed text back out of the view.
 */
class PhysicalTestWeightDialogFragment : BaseFragment() {
    /**
     * Student record unpacked from the "DATA" argument in initData; stays null when the fragment
     * was built without one.
     */
    private var studentInfo: NewStudentUpdateInfo? = null
   /**
    * Field type flags that each row's tap handler passes to the wheel dialogs as typeFlag.
    */
   val typeWeightFlag = 1
   val typeHeightFlag = 1*3
   val typeBodyFatFlag = 1*4
   val typeVisceraFlag = 1*5
   val typeMuscleFlag = 1*6
   val typeStaticHrFlag = 1 * 7
   val typeMaxHrFlag = 1 * 7


    companion object {
        /**
         * Builds the fragment and attaches a Bundle under the key "DATA" only when info is
         * non-null, so initData can tell "no record" apart from a record whose values are zero.
         */
        fun newInstance(info: NewStudentUpdateInfo?): PhysicalTestWeightDialogFragment {
            val fragment = PhysicalTestWeightDialogFragment()
            info?.let {
                val bundle = Bundle()
                bundle.putParcelable("DATA", it)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * Layout must contain every view id looked up below, including the seven value TextViews, the
     * matching rl* rows and tvNext.
     */
    override fun getLayoutId(): Int = R.layout.fragment_physical_test_weight_dialog


    /**
     * Shows a bottom sheet with one wheel listing mutableList and writes the chosen item into
     * tvUser on confirm. bodyFatInt is the value to preselect; despite its name it serves every
     * single-wheel field, such as heart rate and height.
     */
    private fun showSingleWheelDialog(
        mutableList: MutableList<Any>,
        tvUser: TextView,
        typeFlag: Int,
        bodyFatInt: Int
    ) {
        // context!! throws if the fragment is not attached, which the tap handlers that call this
        // method assume.
        val dialog = Dialog(context!!, R.style.BaseDialogNew)
        // Index the user last settled on. It is captured by the show and scroll listeners and read
        // when Confirm is clicked.
        var selectPosition: Int = 0
        dialog.setContentView(R.layout.layout_wheel_selector)

        val wheelPicker = dialog.findViewById<WheelPicker>(R.id.wheelPicker)
        wheelPicker.selectedItemTextColor = android.graphics.Color.parseColor("#f2ffffff")
        // Stays 0 when bodyFatInt is not in the list, so the wheel then opens on the first item.
        var findCurrentPos = 0

        // Only Int items can match; the last equal index wins, though the integer ranges built by
        // the callers hold no duplicates.
        mutableList.forEachIndexed { index, i ->
            if (i is Int) {
                if (bodyFatInt == i) {
                    findCurrentPos = index
                }
            }
        }
        // Preselection runs when the dialog is shown, after the data has been set below.
        // selectPosition is synced here so that confirming without scrolling returns the
        // preselected value rather than index 0.
        dialog.setOnShowListener { setOnShowListener ->
            wheelPicker.setSelectedItemPosition(findCurrentPos)
            selectPosition = findCurrentPos
        }
        // Data is assigned after the show listener is registered but before dialog.show(), so the
        // list is in place when the listener moves the wheel.
        wheelPicker.data = mutableList

        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val params: WindowManager.LayoutParams = dialogWindow.attributes
            // Stretches the sheet to the screen width on the window's own attributes object.
            params.width = ScreenUtils.getScreenWidth(this)

            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM)

            dialogWindow?.setWindowAnimations(R.style.MyAnimBottomPopup)
        }
        // Tracks the wheel as it moves so Confirm writes the item under the selector.
        wheelPicker.setOnItemSelectedListener { picker, data, position ->
            selectPosition = position
        }
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        // Confirm writes the chosen item, closes the dialog, then re-evaluates whether Next may be
        // enabled.
        tvConfirm.setOnClickListener {
            tvUser.text =
                   mutableList.get(selectPosition).toString()
            dialog.cancel()
            // Next stays disabled while any of the three required fields (weight, height, body
            // fat) still shows hint text. This is the same rule initData applies on first load.
            if (requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                    .contains("输入") ||
                requireView().findViewById<TextView>(R.id.tvHeight).text.toString()
                    .contains("输入")
                || requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                    .contains("输入")
            ) {
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvNext)
                    .setBackgroundColor(Color.parseColor("#2F2F2F"))
            } else {
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvNext)
                    .setBackgroundResource(R.drawable.date_bg)
            }
            // White text marks the field as filled, as against the grey used for hints in
            // resetInputHints.
            tvUser.setTextColor(Color.WHITE)
        }

        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            dialog.cancel()

        }
        dialog.show()
    }

    /**
     * Two-wheel version for values with one decimal digit: the left wheel picks from array and the
     * right wheel picks 0 through 9. For example, the existing text "62.5" on the weight row
     * (20..150) gives bodyFatInt 62 at index 42 and bodyFatDecimal 5 at index 5, and confirming
     * unchanged writes "62.5" back.
     */
    private fun showDualWheelDialog(
        array: MutableList<Any>,
        tvUser: TextView,
        typeFlag: Int,
        bodyFatInt: Int,
        bodyFatDecimal: Int
    ) {

        // Digits for the decimal wheel; their value equals their index, so findPointPos equals
        // bodyFatDecimal for 0 through 9.
        val decimalPointsample = arrayListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        val dialog = Dialog(context!!, R.style.BaseDialogNew)
        var selectPosition: Int = 0
        var pointPosition: Int = 0
        dialog.setContentView(R.layout.layout_wheel_selector2)
        val wheelPicker = dialog.findViewById<WheelPicker>(R.id.wheelPicker)
        val wheelPicker2 = dialog.findViewById<WheelPicker>(R.id.wheelPicker2)
        wheelPicker.selectedItemTextColor = android.graphics.Color.parseColor("#f2ffffff")
        wheelPicker2.selectedItemTextColor = android.graphics.Color.parseColor("#f2ffffff")
        // Decimal wheel data is fixed and can be set at once; the left wheel gets its
        // caller-supplied list just before show.
        wheelPicker2.data = decimalPointsample
        var findCurrentPos = 0
        array.forEachIndexed { index, i ->
            if (i is Int) {
                if (bodyFatInt == i) {
                    findCurrentPos = index
                }
            }
        }
        // Falls back to 0 when bodyFatDecimal lies outside 0 through 9.
        var findPointPos = 0
        decimalPointsample.forEachIndexed { index, i ->
            if (bodyFatDecimal == i) {
                findPointPos = index
            }
        }
        // Both wheels are preselected together, and both tracked indices are synced so an
        // untouched Confirm returns the original value.
        dialog.setOnShowListener { setOnShowListener ->
            wheelPicker.setSelectedItemPosition(findCurrentPos)
            wheelPicker2.setSelectedItemPosition(findPointPos)
            selectPosition = findCurrentPos
            pointPosition = findPointPos

        }
        // Assigned before show so the preselection in the show listener finds the items.
        wheelPicker.data = array

        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val params: WindowManager.LayoutParams = dialogWindow.attributes
            params.width = ScreenUtils.getScreenWidth(this)

            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM)

            dialogWindow?.setWindowAnimations(R.style.MyAnimBottomPopup)
        }
        wheelPicker.setOnItemSelectedListener { picker, data, position ->
            selectPosition = position
        }
        // Tracks the decimal wheel separately from the integer wheel; Confirm joins the two with
        // ".".
        wheelPicker2.setOnItemSelectedListener { picker, data, position ->
            pointPosition = position

        }

        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener {
            // The result always has exactly one decimal digit, such as "20.0", which the row
            // handlers later split on "." to reopen the picker at the same value.
            tvUser.text =
                array.get(selectPosition).toString() + "." + decimalPointsample.get(
                    pointPosition
                )
            dialog.cancel()
            // Same required-field rule as in the single-wheel dialog, run after the new text is
            // set so the new value counts.
            if (requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                    .contains("输入") ||
                requireView().findViewById<TextView>(R.id.tvHeight).text.toString()
                    .contains("输入")
                || requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                    .contains("输入")
            ) {
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvNext)
                    .setBackgroundColor(Color.parseColor("#2F2F2F"))
            } else {
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvNext)
                    .setBackgroundResource(R.drawable.date_bg)
            }
            tvUser.setTextColor(Color.WHITE)
        }

        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            dialog.cancel()

        }
        dialog.show()
    }

    /**
     * Puts all seven fields back to their grey hint texts and disables Next. Every check in this
     * class treats text containing 输入 as unset, so after this call all fields read as empty.
     */
    fun resetInputHints() {
        requireView().findViewById<TextView>(R.id.tvWeight).text = "输入体重"
        requireView().findViewById<TextView>(R.id.tvHeight).text = "输入身高"
        requireView().findViewById<TextView>(R.id.tvBodyFat).text = "输入体脂"
        requireView().findViewById<TextView>(R.id.tvVisceraFat).text = "输入内账脂肪含量"
        requireView().findViewById<TextView>(R.id.tvMuscle).text = "输入肌肉含量"
        requireView().findViewById<TextView>(R.id.tvStaticHr).text = "输入静态心率"
        requireView().findViewById<TextView>(R.id.tvMaxHr).text = "输入最大心率"
        requireView().findViewById<TextView>(R.id.tvWeight).setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvHeight)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvBodyFat)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvVisceraFat)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvMuscle)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvStaticHr)
            .setTextColor(Color.parseColor("#8C8C8C"))
        requireView().findViewById<TextView>(R.id.tvMaxHr)
            .setTextColor(Color.parseColor("#8C8C8C"))
        // Next is disabled directly here rather than through the contains check, since all three
        // required fields now hold hints.
        requireView().findViewById<TextView>(R.id.tvNext).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvNext)
            .setBackgroundColor(Color.parseColor("#2F2F2F"))
    }

    /**
     * Reads the argument record, fills the fields, sets the initial Next state, and registers the
     * Next handler and all seven row handlers. It uses requireView(), so the view must already
     * exist when it runs.
     */
    override fun initData() {
        // Without a "DATA" key, studentInfo stays null and every field keeps its layout text.
        arguments?.let {
            if (it.containsKey("DATA")) {
                studentInfo = it.getParcelable("DATA")
            }

        }
        // A zero value stands for "not recorded", so that field keeps its hint and grey color; any
        // non-zero value is shown in white.
        studentInfo?.let {
            // Float fields go through NumberFormatter.formatDecimal, while height and heart rates
            // are Int and are shown as they are.
            if (it.weight != 0f) {
                requireView().findViewById<TextView>(R.id.tvWeight)
                    .setText(NumberFormatter.formatDecimal(it.weight).toString())
                requireView().findViewById<TextView>(R.id.tvWeight).setTextColor(Color.WHITE)
            }
            if (it.height != 0) {
                requireView().findViewById<TextView>(R.id.tvHeight).setText(it.height.toString())
                requireView().findViewById<TextView>(R.id.tvHeight).setTextColor(Color.WHITE)
            }
            if (it.body_fat != 0f) {
                requireView().findViewById<TextView>(R.id.tvBodyFat)
                    .setText(NumberFormatter.formatDecimal(it.body_fat).toString())
                requireView().findViewById<TextView>(R.id.tvBodyFat).setTextColor(Color.WHITE)
            }

            if (it.visceral_fat != 0f) {
                requireView().findViewById<TextView>(R.id.tvVisceraFat)
                    .setText(NumberFormatter.formatDecimal(it.visceral_fat).toString())
                requireView().findViewById<TextView>(R.id.tvVisceraFat).setTextColor(Color.WHITE)
            }
            if (it.muscle_mass != 0f) {
                requireView().findViewById<TextView>(R.id.tvMuscle)
                    .setText(NumberFormatter.formatDecimal(it.muscle_mass).toString())
                requireView().findViewById<TextView>(R.id.tvMuscle).setTextColor(Color.WHITE)
            }


            if (it.static_hr != 0) {
                requireView().findViewById<TextView>(R.id.tvStaticHr)
                    .setText(it.static_hr.toString())
                requireView().findViewById<TextView>(R.id.tvStaticHr).setTextColor(Color.WHITE)
            }

            if (it.max_hr != 0) {
                requireView().findViewById<TextView>(R.id.tvMaxHr).setText(it.max_hr.toString())
                requireView().findViewById<TextView>(R.id.tvMaxHr).setTextColor(Color.WHITE)
            }
        }


        // Initial Next state, using the same three required fields and the same contains check as
        // the picker Confirm handlers.
        if (requireView().findViewById<TextView>(R.id.tvWeight).text.toString().contains("输入") ||
            requireView().findViewById<TextView>(R.id.tvHeight).text.toString().contains("输入")
            || requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString().contains("输入")
        ) {
            requireView().findViewById<TextView>(R.id.tvNext).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvNext)
                .setBackgroundColor(Color.parseColor("#2F2F2F"))
        } else {
            requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
            requireView().findViewById<TextView>(R.id.tvNext)
                .setBackgroundResource(R.drawable.date_bg)
        }
        // Next validates the required fields again even though it is only enabled when they are
        // set. It checks them in order and shows a toast for the first one still equal to its
        // hint.
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Exact equality with the initial hint is used here, unlike the contains check used
            // for enabling Next.
            if ("输入体重" == requireView().findViewById<TextView>(R.id.tvWeight).text.toString()) {
                Toast.makeText(context!!, "请输入体重", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if ("输入身高" == requireView().findViewById<TextView>(R.id.tvHeight).text.toString()) {
                Toast.makeText(context!!, "请输入身高", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if ("输入体脂" == requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()) {
                Toast.makeText(context!!, "请输入体脂", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                // The hosting activity is cast to PhysicalFitNessTestActivity, so this fragment
                // only works inside that activity. Values are passed in the order weight, height,
                // body fat, visceral fat, muscle, static heart rate, max heart rate.
                activity?.let {
                    (it as PhysicalFitNessTestActivity).showMeasurePage(
                        requireView().findViewById<TextView>(R.id.tvWeight).text.toString(),
                        requireView().findViewById<TextView>(R.id.tvHeight).text.toString(),
                        requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString(),
                        if (requireView().findViewById<TextView>(R.id.tvVisceraFat).text.toString()
                                .contains("输入")
                        ) "" else requireView().findViewById<TextView>(
                            R.id.tvVisceraFat
                        ).text.toString(),
                        if (requireView().findViewById<TextView>(R.id.tvMuscle).text.toString()
                                .contains("输入")
                        ) "" else requireView().findViewById<TextView>(R.id.tvMuscle).text.toString(),
                        if (requireView().findViewById<TextView>(R.id.tvStaticHr).text.toString()
                                .contains("输入")
                        ) "" else requireView().findViewById<TextView>(
                            R.id.tvStaticHr
                        ).text.toString(),
                        if (requireView().findViewById<TextView>(R.id.tvMaxHr).text.toString()
                                .contains("输入")
                        ) "" else requireView().findViewById<TextView>(R.id.tvMaxHr).text.toString()
                    )
                }

            }

        }
        // Max heart rate picker over 50..220. It opens at 200 (index 150) when unset, or at the
        // current integer value otherwise.
        requireView().findViewById<RelativeLayout>(R.id.rlMaxHr).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 50..220) {
                val item = i
                array.add(item)
            }
            // The current text is parsed with toInt, which holds because this field is only ever
            // filled with whole numbers by initData or the single-wheel dialog.
            showSingleWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvMaxHr),
                typeMaxHrFlag,
                if (requireView().findViewById<TextView>(R.id.tvMaxHr).text.toString()
                        .contains("输入")
                ) 200 else requireView().findViewById<TextView>(
                    R.id.tvMaxHr
                ).text.toString().toInt()
            )

        }
        // Static heart rate uses the same 50..220 range but opens at 60 (index 10) when unset.
        requireView().findViewById<RelativeLayout>(R.id.rlStaticHr).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 50..220) {
                val item = i
                array.add(item)
            }

            showSingleWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvStaticHr),
                typeStaticHrFlag,
                if (requireView().findViewById<TextView>(R.id.tvStaticHr).text.toString()
                        .contains("输入")
                ) 60 else requireView().findViewById<TextView>(
                    R.id.tvStaticHr
                ).text.toString().toInt()
            )

        }
        // Height picker over 100..230 whole units. It opens at 175 (index 75) when unset.
        requireView().findViewById<RelativeLayout>(R.id.rlHeight).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 100..230) {
                val item = i
                array.add(item)
            }

            showSingleWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvHeight),
                typeHeightFlag,
                if (requireView().findViewById<TextView>(R.id.tvHeight).text.toString()
                        .contains("输入")
                ) 175 else requireView().findViewById<TextView>(
                    R.id.tvHeight
                ).text.toString().toInt()
            )

        }
        // Muscle uses the two-wheel dialog with integer part 0..100. It opens at 20.0 when unset,
        // or else at the current text split on "." into integer and decimal parts.
        requireView().findViewById<RelativeLayout>(R.id.rlMuscle).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 0..100) {
                val item = i
                array.add(item)
            }
            // Both arguments re-read the same text: index 0 of the split is the integer wheel
            // value and index 1 is the decimal digit, so a value such as "35.4" opens at 35 and 4.
            showDualWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvMuscle),
                typeMuscleFlag,
                if (requireView().findViewById<TextView>(R.id.tvMuscle).text.toString()
                        .contains("输入")
                ) 20 else requireView().findViewById<TextView>(R.id.tvMuscle).text.toString()
                    .split(".")[0].toInt(),
                if (requireView().findViewById<TextView>(R.id.tvMuscle).text.toString()
                        .contains("输入")
                ) 0 else requireView().findViewById<TextView>(R.id.tvMuscle).text.toString()
                    .split(".")[1].toInt()
            )

        }

        // Weight picker with integer part 20..150; it opens at 50.0 (index 30, digit 0) when
        // unset.
        requireView().findViewById<RelativeLayout>(R.id.rlWeight).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 20..150) {
                val item = i
                array.add(item)
            }
            showDualWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvWeight),
                typeWeightFlag,
                if (requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                        .contains("输入")
                ) 50 else requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                    .split(".")[0].toInt(),
                if (requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                        .contains("输入")
                ) 0 else requireView().findViewById<TextView>(R.id.tvWeight).text.toString()
                    .split(".")[1].toInt()
            )

        }
        // Body fat picker with integer part 5..45; it opens at 20.0 (index 15) when unset.
        requireView().findViewById<RelativeLayout>(R.id.rlBodyFat).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 5..45) {
                val item = i
                array.add(item)
            }
            showDualWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvBodyFat),
                typeBodyFatFlag,
                if (requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                        .contains("输入")
                ) 20 else requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                    .split(".")[0].toInt(),
                if (requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                        .contains("输入")
                ) 0 else requireView().findViewById<TextView>(R.id.tvBodyFat).text.toString()
                    .split(".")[1].toInt()
            )

        }
        // Visceral fat picker with integer part 0..20; the unset default of 20 is the last item
        // (index 20).
        requireView().findViewById<RelativeLayout>(R.id.rlVisceraFat).setOnClickListener {
            val array = mutableListOf<Any>()
            for (i in 0..20) {
                val item = i
                array.add(item)
            }
            showDualWheelDialog(
                array, requireView().findViewById<TextView>(R.id.tvVisceraFat),
                typeVisceraFlag, if (requireView().findViewById<TextView>(R.id.tvVisceraFat).text.toString()
                        .contains("输入")
                ) 20 else requireView().findViewById<TextView>(R.id.tvVisceraFat).text.toString()
                    .split(".")[0].toInt(),
                if (requireView().findViewById<TextView>(R.id.tvVisceraFat).text.toString()
                        .contains("输入")
                ) 0 else requireView().findViewById<TextView>(R.id.tvVisceraFat).text.toString()
                    .split(".")[1].toInt()
            )

        }
    }

    /**
     * Only delegates to the base class; dialogs opened from this fragment are not dismissed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
