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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.BodyRecordData
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.launch

class BodyMetricFragment : BaseFragment {

    private var type = TYPE_WEIGHT

    /**
     * -1 is the value used when no BMI was passed in the arguments.
     */
    private var bmi = -1f

    private var student : StudentBean? = null
    private var loaded = false

    private val themeColor = Color.parseColor("#5B6EFF")

    /**
     * These hold chart lines by key, one map for the primary metric and one for the secondary
     * metric.
     */
    private val lineDataPrimary = SparseArray<List<LineData>>()

    private val lineDataSecondary = SparseArray<List<LineData>>()

    /**
     * 主记录.
     */
    private val records = ArrayList<BodyRecordData>()

    /**
     * 次记录.
     */
    private val secondaryRecords = ArrayList<BodyRecordData>()

    constructor() : super()

    override fun getLayoutId() : Int {
        return R.layout.fragment_body_metric_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The index picks the primary list (0) or the secondary list (1) for fat and thigh. Weight
     * always uses the primary list, and waist ignores the index and uses its radio group instead.
     * A type outside the four constants leaves the title and adapter unset.
     */
    private fun openDialog(type : Int, index : Int) {
        val activity = this.activity!!
        val dialog = Dialog(activity, R.style.common_dialog)

        if (type == TYPE_WAIST) {
            dialog.setContentView(R.layout.dialog_body_record_layout2)

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)

            dialog.findViewById<TextView>(R.id.tv_title).text = "记录"

            recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
            recyclerView.addItemDecoration(ItemSpacingDecoration(context!!, LinearLayoutManager.VERTICAL))
            recyclerView.setHasFixedSize(true)
            // The waist dialog starts on the secondary list, before any radio button change.
            recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)

            val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)

            // The hip button selects the secondary list and every other button selects the primary
            // list. The adapter is rebuilt on each change instead of being updated in place.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId != R.id.rb_hip) {
                    recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
                } else {
                    recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), secondaryRecords)
                }
            }

            val window = dialog.window
            if (window != null) {
                // The dialog takes 80% of the screen width and is centred. The attributes are
                // changed in place, before show().
                window.attributes.width = (ScreenUtils.screenWidth(this) * 0.8).toInt()
                window.setGravity(Gravity.CENTER)
            }

            dialog.show()
            return
        }

        dialog.setContentView(R.layout.dialog_body_record_layout)
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.cancel()
        }
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(context!!, LinearLayoutManager.VERTICAL))
        recyclerView.setHasFixedSize(true)

        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)

        // Only the four companion constants are matched here, so any other type value gets no
        // title and no adapter.
        if (type == TYPE_WEIGHT) {
            tvTitle.text = "体重记录"
            recyclerView.adapter = BodyRecordAdapter(arrayOf(R.layout.item_body_record_type1), records)
        } else if (type == TYPE_FAT) {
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
        val student = this.student
        if (student != null) {
            // The venue is read at call time, so the data follows whichever venue is current when
            // the view is set up.
            APP.getInstance().venue?.let {
                // The coroutine receives this fragment, so the data it loads is delivered back to
                // this instance.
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

    override fun initView() {
        val bundle = arguments
        if (bundle != null) {
            // These keys must match the ones written in newInstance. A missing type falls back to
            // weight, and a missing BMI falls back to -1.
            type = bundle.getInt("TYPE", TYPE_WEIGHT)
            // The cast is non-null, so a bundle without "VALUE" fails here, not later.
            student = bundle.getSerializable("VALUE") as StudentBean
            bmi = bundle.getFloat("BMI", -1f)
        }

        // The listeners read the type field when clicked, so the value taken from the arguments
        // above is the one used.
        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            openDialog(type, 0)
        }

        requireView().findViewById<ImageView>(R.id.ivMore2).setOnClickListener {
            openDialog(type, 1)
        }

        // Each type sets up its own labels and visibility for the second data block. Only the
        // weight branch keeps the BMI section and computes its marker.
        if (type == TYPE_THIGH) {
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前腿围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始腿围"

            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始臂围"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前臂围"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "大腿"
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            requireView().findViewById<TextView>(R.id.tvTitle2).text = "臂围"
            requireView().findViewById<TextView>(R.id.tvTitle2).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE
        } else if (type == TYPE_WAIST) {
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前腰围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始腰围"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前臀围"
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始臀围"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "腰"
            requireView().findViewById<TextView>(R.id.tvTitle3).text = "臀"

            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvTitle3).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            // The clWHP block is made visible only for waist.
            requireView().findViewById<ConstraintLayout>(R.id.clWHP).visibility = View.VISIBLE
        } else if (type == TYPE_FAT) {
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前体脂"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始体脂"
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip2).text = "目前肌肉含量"
            requireView().findViewById<TextView>(R.id.tvInitValueTip2).text = "初始肌肉含量"

            requireView().findViewById<TextView>(R.id.tvTitle).text = "体脂"
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_thigh), null, null, null)
            requireView().findViewById<TextView>(R.id.tvTitle2).text = "肌肉含量"
            requireView().findViewById<TextView>(R.id.tvTitle2).setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context!!, R.drawable.ic_body_metric_arm), null, null, null)
            requireView().findViewById<ConstraintLayout>(R.id.clBmi).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.flData2).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clData2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCurrentValueTip).text = "目前体重"
            requireView().findViewById<TextView>(R.id.tvInitValueTip).text = "初始体重"

            // The thresholds are half-open: 18.5 falls into the second band, and 25 or more falls
            // into the last one.
            if (bmi >= 0 && bmi < 18.5) {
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
                val finalBmi = if (bmi < 13) {
                    13f
                } else if (bmi > 40) {
                    40f
                } else {
                    bmi
                }

                val bar = requireView().findViewById<FrameLayout>(R.id.flBmi)

                val width = bar.measuredWidth.toFloat()
                // Worked example: with BMI 20 and a bar 400 px wide, the offset is 20 / 40 * 400 =
                // 200 px. Because the bar's scale runs from 0 to 40, the clamp to 13 keeps the
                // marker at or beyond 13/40 of the width.
                val offset = (finalBmi / 40f) * width
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.llPostion).layoutParams as FrameLayout.LayoutParams
                // The label's own width is subtracted so that its right edge, not its left edge,
                // lands on the computed point.
                layoutParams.leftMargin = offset.toInt() - requireView().findViewById<TextView>(R.id.tvBmiTip).measuredWidth
                requireView().findViewById<LinearLayout>(R.id.llPostion).layoutParams = layoutParams

                // This shows the unclamped BMI, so values outside 13 to 40 still display as they
                // are, even though the marker stops at the ends.
                requireView().findViewById<TextView>(R.id.tvBmiPercent).text = "${bmi}"
            }
        }

        // Loading starts after the views are configured. It does nothing when no student came with
        // the arguments or when there is no current venue.
        syncStudentData()
    }

    companion object {

        /**
         * These public getters expose the private type codes, so callers pass them to newInstance
         * without knowing the numbers.
         */
        val typeWeight
            get() = TYPE_WEIGHT

        val typeWaist
            get() = TYPE_WAIST

        val typeFat
            get() = TYPE_FAT

        val typeThigh
            get() = TYPE_THIGH

        /**
         * The type codes must stay distinct, because initView and openDialog branch on equality
         * with them.
         */
        private val TYPE_WEIGHT = 1

        private val TYPE_FAT = 2

        private val TYPE_WAIST = 3

        private val TYPE_THIGH = 4

        /**
         * The arguments written here are the only source initView reads type, student and BMI
         * from. Pass -1 for BMI to keep the default that initView uses.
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
