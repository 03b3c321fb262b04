/*
 * Binds body-measurement rows into list cells, each with a title, a current and a previous value,
 * an icon and two connector lines. bindViewHolder sets every view again on each call, because
 * holders are reused: a "BMI" row gets a threshold-based colour and state tag for each value, and
 * other rows clear those and take the title's text colours. The icon forwards clicks to
 * onItemClick only for rows other than "BMI", "体脂" and "体重", and only while showImage is true.
 * Connector lines depend on the position and on the current size of the items list.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.WeiDuDataInfo

/**
 * The items list is kept here as well as passed to the base, so the last-row check reads the same
 * list the base adapter shows.
 */
class BodyMetricAdapter(

    spanCount: Array<Int>,
    /** 数据集合 */
    private val items: MutableList<WeiDuDataInfo>,
    itemClick: ((WeiDuDataInfo, Int) -> Unit)?,
) : BaseListAdapter<WeiDuDataInfo>(spanCount, items, itemClick) {

    /** 是否使用图片 */
    val showImage = true

    /**
     * Invoked only from icon clicks and kept apart from the constructor's itemClick; while it is
     * null, icon clicks do nothing.
     */
    var onItemClick: ((WeiDuDataInfo, Int) -> Unit)? = null

    /**
     * Every row uses view type 0, so all rows share one layout.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun bindViewHolder(holder: ViewHolder, item: WeiDuDataInfo, position: Int, itemType: Int) {

        // isSelect picks between the selected and plain icon on every bind, so a recycled holder
        // never keeps the previous row's icon.
        if(item.isSelect){
            holder.getView<ImageView>(R.id.iv)?.setImageResource(R.drawable.iv_add_sel)
        }else{
            holder.getView<ImageView>(R.id.iv)?.setImageResource(R.drawable.iv_add)
        }

        // For "体脂" and "体重" the icon is forced back to the plain image whatever isSelect says;
        // these rows also ignore icon clicks.
        if(item.title == "体脂" || item.title == "体重"){
            if(holder.getView<ImageView>(R.id.iv)!=null){
                holder.getView<ImageView>(R.id.iv)?.setImageResource(R.drawable.iv_add)
            }
        }

        // 设置标题
        holder.getView<TextView>(R.id.tv_name).text = item.title

        // 设置左侧数值
        holder.getView<TextView>(R.id.tv_measure_num).text = item.leftValue

        // 设置右侧数值
        holder.getView<TextView>(R.id.tv_measure_last_time_num).text =
            item.rightValue

        // Both values are parsed with toFloat, so a BMI row needs numeric text. From the left
        // value, 22 gives the second colour and "适中" because 18.5 ≤ 22 < 25. A value of 25 or
        // more, or one not above 0, falls to the last branch.
        if (item.title == "BMI") {
            // INVISIBLE rather than GONE, so the icon's space stays and the layout lines up with
            // other rows.
            holder.getView<ImageView>(R.id.iv).setVisibility(View.INVISIBLE)

            // 根据左侧数值设置状态
            if (item.leftValue.toFloat() > 0 && item.leftValue.toFloat() < 18.5f) {
                holder.getView<TextView>(R.id.tv_measure_num).setTextColor(Color.parseColor("#85c0f1"))
                holder.getView<TextView>(R.id.tv_state).setText("过轻")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#85c0f1"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_state).background = drawable

            } else if (item.leftValue.toFloat() >= 18.5f && item.leftValue.toFloat() < 25f) {
                holder.getView<TextView>(R.id.tv_measure_num).setTextColor(Color.parseColor("#20B97B"))
                holder.getView<TextView>(R.id.tv_state).setText("适中")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#20B97B"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_state).background = drawable

            } else {
                holder.getView<TextView>(R.id.tv_measure_num).setTextColor(Color.parseColor("#F8E226"))
                holder.getView<TextView>(R.id.tv_state).setText("肥胖")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#F8E226"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_state).background = drawable

            }

            // 根据右侧数值设置状态
            if (item.rightValue.toFloat() > 0 && item.rightValue.toFloat() < 18.5f) {
                // The right value is classified with the same thresholds as the left, but it
                // writes to the last-time number and tv_last_state.
                holder.getView<TextView>(R.id.tv_measure_last_time_num)
                    .setTextColor(Color.parseColor("#85c0f1"))
                holder.getView<TextView>(R.id.tv_last_state).setText("过轻")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#85c0f1"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_last_state).background = drawable

            } else if (item.rightValue.toFloat() >= 18.5f && item.rightValue.toFloat() < 25f) {
                holder.getView<TextView>(R.id.tv_measure_last_time_num)
                    .setTextColor(Color.parseColor("#20B97B"))
                holder.getView<TextView>(R.id.tv_last_state).setText("适中")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#20B97B"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_last_state).background = drawable

            } else {
                holder.getView<TextView>(R.id.tv_measure_last_time_num)
                    .setTextColor(Color.parseColor("#F8E226"))
                holder.getView<TextView>(R.id.tv_last_state).setText("肥胖")
                // 创建圆角背景
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#F8E226"))
                drawable.cornerRadius = 3f

                // 设置TextView的背景为创建的Drawable
                holder.getView<TextView>(R.id.tv_last_state).background = drawable

            }

            // 设置其它类型
        } else {
            // A recycled holder may have shown the BMI row: its tags and value colours go.
            for (id in intArrayOf(R.id.tv_state, R.id.tv_last_state)) {
                holder.getView<TextView>(id).text = ""
                holder.getView<TextView>(id).background = null
            }
            // The title's ColorStateList is reused so that numbers lose any BMI colour left on a
            // recycled holder.
            holder.getView<TextView>(R.id.tv_measure_num).setTextColor(holder.getView<TextView>(R.id.tv_name).textColors)
            holder.getView<TextView>(R.id.tv_measure_last_time_num).setTextColor(holder.getView<TextView>(R.id.tv_name).textColors)

            // 是否显示图标
            if (showImage) {
                if(holder.getView<ImageView>(R.id.iv)!=null){
                    holder.getView<ImageView>(R.id.iv)?.setVisibility(View.VISIBLE)
                }
            } else {
                if(holder.getView<ImageView>(R.id.iv)!=null){
                    holder.getView<ImageView>(R.id.iv)?.setVisibility(View.INVISIBLE)
                }
            }
        }

        // 是否为第一个条目
        if (position == 0) {
            // Position 0 hides the upper connector line. Every other row shows it, which resets
            // recycled holders.
            holder.getView<View>(R.id.v_connect_line1).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.v_connect_line1).visibility = View.VISIBLE
        }

        // 是否为最后一个条目
        if (position == items.size - 1) {
            holder.getView<View>(R.id.v_connect_line2).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.v_connect_line2).visibility = View.VISIBLE
        }

        if(holder.getView<ImageView>(R.id.iv)!=null){
            // A new listener replaces the old one on each bind, so the captured item and position
            // are the ones just bound.
            holder.getView<ImageView>(R.id.iv)?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    if (item.title != "BMI") {
                        if (showImage) {
                            if(item.title != "体脂" && item.title != "体重"){

                                onItemClick?.invoke(item,position)
                            }
                        }
                    }
                }

            })
        }

    }

}
