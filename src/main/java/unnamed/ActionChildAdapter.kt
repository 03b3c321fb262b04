/*
 * Provides list rows for editing a sequence of ActionChild entries, each with a count or duration
 * and, for counted entries, a strength that is either a number or self-weight. bindView fills each
 * row from the model, hides the strength views for "time" entries and wires the number and
 * strength fields to two bottom-sheet picker dialogs. Each dialog keeps its current selection in
 * local variables that its listeners capture. Only the confirm button writes back, to both the
 * ActionChild and the row's TextViews, so cancelling leaves the model unchanged.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.ActionChild
import com.aigestudio.wheelpicker.WheelPicker

/**
 * actionChildren is the list that the remove button mutates directly, so the adapter needs write
 * access to it.
 */
public class ActionChildAdapter(array: Array<Int>, public var actionChildren: MutableList<ActionChild>) : BaseListAdapter<ActionChild>(array, actionChildren, null) {

    @SuppressLint("SetTextI18n")
    public fun showStrengthDialog(context: Context, child: ActionChild, strengthText: TextView, unitText: TextView) {

        val dialog = Dialog(context, R.style.CompactDialogStyle)
        dialog.setContentView(R.layout.dialog_select_self_weight)

        // These locals are shared by the radio, picker, show and confirm listeners below, and hold
        // the selection until confirm reads it.
        var integerIndex = 0;
        var decimalIndex = 0;
        var selfWeight = false;


        val window = dialog.window
        val lp: WindowManager.LayoutParams?
        if (window != null) {
            lp = window.attributes
            // The context must be an Activity for this cast to succeed; the dialog is stretched to
            // the full screen width.
            lp.width = ScreenUtil.getScreenWidth(context as Activity)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.DialogAnimation_Scale)
        }

        val picker = dialog.findViewById<WheelPicker>(R.id.picker)
        val pickerDecimal = dialog.findViewById<WheelPicker>(R.id.picker_decimal)
        picker.setSelectedItemTextColor(android.graphics.Color.parseColor("#f2ffffff"))
        pickerDecimal.setSelectedItemTextColor(android.graphics.Color.parseColor("#f2ffffff"))

        val layout = dialog.findViewById<LinearLayout>(R.id.layout)
        val group = dialog.findViewById<RadioGroup>(R.id.radio_group)
        // Checking the right button means self-weight, so the numeric picker layout is hidden; any
        // other button brings it back.
        group.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != R.id.right) {
                layout.visibility = View.VISIBLE
                selfWeight = false
            } else {
                layout.visibility = View.GONE
                selfWeight = true
            }

        }

        // Values run from 0 to 500, so each index equals its value, and 501 entries are offered.
        val countList = mutableListOf<Int>()
        for (i in 0..500) {
            countList.add(i)
        }

        // Preselect the radio buttons and pickers from the value currently shown
        dialog.setOnShowListener { _ ->
            val text = strengthText.text.toString();
            // An empty field leaves both pickers at index 0 and the radio buttons as the layout
            // defines them.
            if (text.isNotEmpty()) {
                if ("自重" == text) {
                    selfWeight = true;
                    dialog.findViewById<RadioButton>(R.id.right).isChecked = true

                } else {
                    selfWeight = false;
                    dialog.findViewById<RadioButton>(R.id.left).isChecked = true;
                    // This expects the format that bindView and confirm produce, such as "12.5",
                    // which gives integer 12 and decimal 5.
                    val integer = text.split(".")[0].toInt()
                    val decimal = text.split(".")[1].toInt()

                    // Any non-zero fraction maps to ".5" at index 1, and 0 maps to ".0" at index
                    // 0.
                    if (decimal == 0) {
                        decimalIndex = 0;
                    } else {
                        decimalIndex = 1;
                    }
                    pickerDecimal.setSelectedItemPosition(decimalIndex, true)



                    // The scan leaves integerIndex unchanged if the value is not in 0..500; for 12
                    // it finds index 12.
                    countList.forEachIndexed { index, i ->
                        if (integer == i) {
                            integerIndex = index
                        }
                    }
                    picker.setSelectedItemPosition(integerIndex, true)

                }


            }

        }

        val dataDecimal = mutableListOf<String>()
        dataDecimal.add(".0")
        dataDecimal.add(".5")
        picker.data = countList
        pickerDecimal.data = dataDecimal
        picker.setOnItemSelectedListener { _, data, position ->
            integerIndex = position
        }
        pickerDecimal.setOnItemSelectedListener { _, data, position ->
            decimalIndex = position

        }
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener {
            if (selfWeight) {
                strengthText.text = "自重"
                child.type = 1;
                // unitText is hidden for self-weight and shown again for a numeric weight, matching
                // tv_strength in bindView.
                unitText.visibility = View.GONE;
            } else {
                child.type = 0;
                unitText.visibility = View.VISIBLE;
                // Picking 0 and ".0" clears the strength to 0 and empties the field, matching how
                // bindView shows non-positive strengths.
                if (integerIndex <= 0 && decimalIndex <= 0) {
                    child.strength = 0f;
                    strengthText.text = "";
                } else {
                    // For example, indexes 12 and 1 give "12" + ".5" = "12.5", and this text is
                    // parsed back into the stored float 12.5.
                    strengthText.text = (countList[integerIndex].toString() + dataDecimal[decimalIndex])
                    child.strength = strengthText.text.toString().toFloat()
                }
            }
            dialog.cancel()
        }
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.cancel() }
        dialog.show()
    }


    @SuppressLint("SetTextI18n")
    public fun showCountDialog(context: Context, child: ActionChild, v: TextView) {

        var countIndex = 0

        val dialog = Dialog(context, R.style.CompactDialogStyle)

        dialog.setContentView(R.layout.dialog_select_count)

        val picker = dialog.findViewById<WheelPicker>(R.id.picker_number)
        picker.setSelectedItemTextColor(android.graphics.Color.parseColor("#f2ffffff"))
        val countList = mutableListOf<Int>()
        // "time" entries count seconds from 0 to 500; all other entries count repetitions from 0
        // to 100.
        if (child.metering_type == "time") {
            for (i in 0..500) {
                countList.add(i)
            }
            dialog.findViewById<TextView>(R.id.tv_sequence_unit).visibility = View.VISIBLE;
            dialog.findViewById<TextView>(R.id.tv_sequence_unit).text = "时间(秒)";
        } else {
            for (i in 0..100) {
                countList.add(i)
            }
            dialog.findViewById<TextView>(R.id.tv_sequence_unit).visibility = View.VISIBLE;
            dialog.findViewById<TextView>(R.id.tv_sequence_unit).text = "次数(次)";
        }
        picker.data = countList
        // Start from the stored value so confirming without scrolling keeps it.
        countIndex = countList.indexOf(if (child.metering_type == "time") child.time else child.num).coerceAtLeast(0)
        picker.setSelectedItemPosition(countIndex)

        val window = dialog.window
        val lp: WindowManager.LayoutParams?
        if (window != null) {
            lp = window.attributes
            lp.width = ScreenUtil.getScreenWidth(context as Activity)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.DialogAnimation_Scale)
        }
        picker.setOnItemSelectedListener { picker, data, position ->
            countIndex = position

        }
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Choosing 0 leaves the field's text as it was but still writes 0 to the model;
            // bindView renders values of 0 or less as empty on the next bind.
            if (countIndex > 0) {
                v.text = countList[countIndex].toString()
            }
            // The chosen value goes to time or num according to metering_type, the same split used
            // to build the list.
            if(child.metering_type == "time"){
                child.time = countList[countIndex];
            }else{
                child.num = countList[countIndex]
            }

            dialog.cancel()
        }
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.cancel() }
        dialog.show()
    }


    override fun bindView(holder: ViewHolder, child: ActionChild, position: Int, viewType: Int) {

        // position is captured at bind time; notifyDataSetChanged rebinds every row, so the
        // remaining rows get listeners with their new positions.
        holder.itemView.findViewById<ImageView>(R.id.iv_action_reduce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                actionChildren.removeAt(position)
                this@ActionChildAdapter.notifyDataSetChanged()
            }

        })

        // The icon is reset to visible first because row views are reused, and it is hidden when
        // only one entry remains, so the last entry cannot be removed.
        holder.itemView.findViewById<ImageView>(R.id.iv_action_reduce).visibility = View.VISIBLE
        if (actionChildren.size == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_action_reduce).visibility = View.GONE
        }
        when {

            // Time rows need a non-null time and counted rows a non-null num, because both are
            // read with !!.
            child.metering_type == "time" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_number_unit).text = "秒";
                // Strength does not apply to timed entries, so its label, value and the view with
                // id "view" are all hidden.
                holder.itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.strength).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.view).visibility = View.GONE;
                holder.itemView.findViewById<TextView>(R.id.tv_available_number).text = if (child.time!! <= 0) "" else child.time!!.toString();
            }

            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_number_unit).text = "次";
                holder.itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.VISIBLE;
                holder.itemView.findViewById<TextView>(R.id.strength).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view).visibility = View.VISIBLE;
                holder.itemView.findViewById<TextView>(R.id.tv_available_number).text = if (child.num!! <= 0) "" else child.num!!.toString();

                // Type 1 is the self-weight flag that showStrengthDialog sets, and in that case
                // the unit label tv_strength is hidden.
                if (child.type == 1) {
                    holder.itemView.findViewById<TextView>(R.id.strength).text = "自重";
                    holder.itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.GONE

                } else {
                    // Float.toString gives values like "12.5" or "12.0", which is the
                    // dot-separated format the strength dialog parses when it opens.
                    holder.itemView.findViewById<TextView>(R.id.strength).text = if (child.strength!!  <= 0) "" else child.strength!!.toString();
                    holder.itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.VISIBLE
                }
            }

        }

        // Each click builds a new dialog from the current model, so the pickers reflect edits
        // confirmed earlier.
        holder.itemView.findViewById<TextView>(R.id.tv_available_number).setOnClickListener {
            showCountDialog(holder.itemView.context, child, holder.itemView.findViewById<TextView>(R.id.tv_available_number));
        }


        holder.itemView.findViewById<TextView>(R.id.strength).setOnClickListener {
            // The strength field and its unit label are both passed in, so confirm can update the
            // text and the unit's visibility without a rebind.
            showStrengthDialog(holder.itemView.context, child, holder.itemView.findViewById<TextView>(R.id.strength), holder.itemView.findViewById<TextView>(R.id.tv_strength));
        }

    }

    /**
     * All rows share one layout, so a single view type 0 is reported.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
