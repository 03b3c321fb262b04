/*
 * Shows a mixed list in a RecyclerView, where String items become month headers (view type 0) and
 * every other item becomes a data row (type 1). getItemViewType makes this split,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item back by
 * type. A data row is either a RecordMothBean summary line or a JiluData member with a name and a
 * circular avatar loaded by Picasso.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.data.JiluData
import cn.pelvolor.takewithone.data.RecordMothBean
import cn.pelvolor.takewithone.data.UserBean

import com.squareup.picasso.Picasso

class RecordAdapter(val items: List<Any>, flag:Boolean):
    RecyclerView.Adapter<BaseViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // viewType 0 only comes from getItemViewType for String items, so this branch holds month
        // headers.
        return if (viewType == 0){
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_record_month, parent, false)
            MonthViewHolder(root)
        } else {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_record_data, parent, false)
            RecordViewHolder(root)
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val vh = holder as MonthViewHolder
            val month = items[position] as String
            val tv = vh.findView(R.id.txt_month) as TextView
            // The header text is the item string with the 月 suffix, so "3" shows as "3月".
            tv.setText(month + "月")
        } else {
            // The safe cast yields null for a JiluData item, which then takes the member path
            // below.
            val month = items[position] as? RecordMothBean
            if (month != null) { // one month's statistics of a member (StudentRecordsActivity)
                (holder.findView(R.id.txt_name) as TextView).text = "${month.totalCount}次  ${month.totalDays}天  " +
                    "${month.totalDuration / 60000}分钟  ${FormatUtils.format(month.totalCle)}kcal  ${FormatUtils.format(month.totalCk)}C.K"
                // totalDuration is divided by 60000 to show minutes, e.g. 120000 shows as 2.
                // Returning here keeps the summary item away from the JiluData casts.
                return
            }
            // Any exception while binding, such as a failed cast, is caught and ignored, so the
            // row keeps whatever the recycled view already showed.
            try {
                val vh = holder as RecordViewHolder
                val data = items[position] as JiluData


                val name = vh.findView(R.id.txt_name) as TextView
                // A null user shows the text "null", because toString on a null reference returns
                // that string.
                name.setText(data.user?.name.toString())

                val icon = vh.findView(R.id.img_icon) as ImageView
                // With no avatar URL, a bundled drawable is chosen. sex == 1 selects sport_user_w,
                // while any other value, or a null user, selects sport_user_b.
                if (data.user?.icon_url.isNullOrEmpty()) {
                    if (data.user?.sex==1) {
                        Picasso.get().load(R.drawable.sport_user_w).transform(CircleTransform()).into(icon)
                    } else {
                        Picasso.get().load(R.drawable.sport_user_b).transform(CircleTransform()).into(icon)
                    }
                } else {
                    if (data.user?.sex==1) {
                        // The same drawable serves as the placeholder while loading and as the
                        // fallback if the download fails.
                        Picasso.get().load(data.user?.icon_url).placeholder(R.drawable.sport_user_w).error(R.drawable.sport_user_w).transform(CircleTransform()).into(icon)
                    } else {
                        Picasso.get().load(data.user?.icon_url).placeholder(R.drawable.sport_user_b).error(R.drawable.sport_user_b).transform(CircleTransform()).into(icon)
                    }
                }

            } catch (e: Exception) {
            }

        }
    }

    override fun getItemViewType(position: Int): Int {

        return if (items[position] is String)
            0 else 1
    }

    override fun getItemCount(): Int {
        return items.size
    }
    class MonthViewHolder(itemView:View) : BaseViewHolder(itemView)
    class RecordViewHolder(itemView:View) : BaseViewHolder(itemView)

}
