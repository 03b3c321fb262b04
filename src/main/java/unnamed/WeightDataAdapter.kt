/*
 * Binds WeiDuDataInfo rows of one view type, each showing a title and two values. For BMI rows,
 * each value is put into one of three bands split at 18.5 and 25. The band sets the value's text
 * colour and fills a tag view with a label and a rounded background of the same colour. The top
 * connector is hidden on the first row and the bottom connector on the last.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.data.WeiDuDataInfo

class WeightDataAdapter(
    integers: Array<Int>,
    val items: List<WeiDuDataInfo>,
    pc: (item: WeiDuDataInfo, pos: Int) -> Unit
) : BaseListAdapter<WeiDuDataInfo>(integers, items, pc) {

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(
        holder: ViewHolder,
        item: WeiDuDataInfo,
        position: Int,
        viewType: Int
    ) {
        (holder.getView(R.id.txt_desc) as TextView).text = item?.title
        (holder.getView(R.id.txt_date_pre) as TextView).text = item?.leftValue
        (holder.getView(R.id.txt_count) as TextView).text = item?.rightValue
        // Only the exact title "BMI" gets banding. Here leftValue and rightValue must be non-null
        // and parse as floats, otherwise !! or toFloat() throws.
        if(item?.title == "BMI"){
            // Banding of leftValue into txt_date_pre and txt_date_pre1. For example, "17" falls in
            // the first band (过轻), "22.4" in the second (适中) and "30" in the third (肥胖).
            if(item?.leftValue!!.toFloat()>0f&&item?.leftValue!!.toFloat()<18.5){
                (holder.getView(R.id.txt_date_pre) as TextView).setTextColor(Color.parseColor("#85c0f1"))
                (holder.getView(R.id.txt_date_pre1) as TextView).text="过轻"
                // A new GradientDrawable is made per bind, so colour and corner radius are never
                // shared between rows.
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#85c0f1"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_date_pre1) as TextView).background=shape
            }else if(item?.leftValue!!.toFloat()>=18.5&&item?.leftValue!!.toFloat()<25){
                (holder.getView(R.id.txt_date_pre) as TextView).setTextColor(Color.parseColor("#20B97B"))
                (holder.getView(R.id.txt_date_pre1) as TextView).text="适中"
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#20B97B"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_date_pre1) as TextView).background=shape
            }else{
                (holder.getView(R.id.txt_date_pre) as TextView).setTextColor(Color.parseColor("#F8E226"))
                (holder.getView(R.id.txt_date_pre1) as TextView).text="肥胖"
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#F8E226"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_date_pre1) as TextView).background=shape
            }
            // The same three bands are applied to rightValue, written into txt_count and
            // txt_count_desc.
            if(item?.rightValue!!.toFloat()>0f&&item?.rightValue!!.toFloat()<18.5){
                (holder.getView(R.id.txt_count) as TextView).setTextColor(Color.parseColor("#85c0f1"))
                (holder.getView(R.id.txt_count_desc) as TextView).text="过轻"
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#85c0f1"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_count_desc) as TextView).background=shape
            }else if(item?.rightValue!!.toFloat()>=18.5&&item?.rightValue!!.toFloat()<25){
                (holder.getView(R.id.txt_count) as TextView).setTextColor(Color.parseColor("#20B97B"))
                (holder.getView(R.id.txt_count_desc) as TextView).text="适中"
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#20B97B"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_count_desc) as TextView).background=shape
            }else{
                (holder.getView(R.id.txt_count) as TextView).setTextColor(Color.parseColor("#F8E226"))
                (holder.getView(R.id.txt_count_desc) as TextView).text="肥胖"
                var shape = GradientDrawable()
                shape?.setColor(Color.parseColor("#F8E226"))
                shape?.cornerRadius = 3f
                (holder.getView(R.id.txt_count_desc) as TextView).background=shape
            }
        }

        // The connector views depend on position. With three items, row 0 hides view_top, row 2
        // hides view_bottom, and row 1 shows both.
        if(position==0 ){
            holder.getView(R.id.view_top).setVisibility(View.GONE)

        }else{
            holder.getView(R.id.view_top).setVisibility(View.VISIBLE)
        }
        // With a single item, that row is both first and last, so both connectors are hidden.
        if(position==items.size-1){
            holder.getView(R.id.view_bottom).setVisibility(View.GONE)
        }else{
            holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE)
        }

    }


    fun  setCheckable(ischeck:Boolean){

    }
}
