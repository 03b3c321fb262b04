/*
 * Binds one verification record per row in a single layout: verifier name, goods name, use status,
 * creation time and a customer avatar drawn with CircleTransformation. Rows whose itmeData equals
 * "是" also show a check mark, a date line and the process layout; other rows hide them.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.VerifyCouponListData
import com.squareup.picasso.Picasso

class VerifyCouponAdapter(layotId:Array<Int>,date:List<VerifyCouponListData>): BaseListAdapter<VerifyCouponListData>(layotId,date,null){

    /**
     * Holds the same list that was passed to the constructor.
     */
    var couponList= date

    override fun bindView(holder: BaseViewHolder, data: VerifyCouponListData, position: Int, viewType: Int) {
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.check_ball)
        val tvKey = holder.itemView.findViewById<TextView>(R.id.check_time_item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.name_item)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.time_item)
        val tvContent = holder.itemView.findViewById<TextView>(R.id.content_item)
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.icon_item)
        val tvProcess = holder.itemView.findViewById<TextView>(R.id.process_item)
        val tvProcessUser = holder.itemView.findViewById<LinearLayout>(R.id.layout_process)
        tvName.text = data.verifier_user?.name
        if (data.goods != null) {
            tvContent.text = data.goods.goods_name
        }
        // Both branches use the same background; only the text differs, naming the verifier when
        // is_use is 1.
        if (data.is_use == 1) {
            tvProcess.setBackgroundResource(R.drawable.btn_process)
            tvProcess.text = "${data.verifier_user?.name} 核销"
        } else {
            tvProcess.setBackgroundResource(R.drawable.btn_process)
            tvProcess.text = "未核销"
        }
        // create_time must be non-null, because the !! throws otherwise. Its long value is passed
        // with the HH:mm pattern.
        tvTime.text = AgeCalculator.formatTime(data.create_time!!.toLong(),"HH:mm")
        //设置头像
        if (data.customer?.icon_url == null || data.customer.icon_url == "") {
            if (data.customer != null && data.customer.sex == 1) {
                Picasso.get().load(R.drawable.men).transform(CircleTransformation()).into(holder.itemView.findViewById<ImageView>(R.id.icon_item))
            } else {
                Picasso.get().load(R.drawable.icon_women).transform(CircleTransformation()).into(holder.itemView.findViewById<ImageView>(R.id.icon_item))

            }
        } else {
            // With a URL, the same sex-matched drawable serves as the placeholder while loading
            // and as the error image if loading fails.
            if (data.customer != null && data.customer.sex == 1) {
                Picasso.get().load(data.customer.icon_url).placeholder(R.drawable.men)
                    .error(R.drawable.men).transform(CircleTransformation()).into(ivIcon)
            } else {
                Picasso.get().load(data.customer?.icon_url).placeholder(R.drawable.icon_women)
                    .error(R.drawable.icon_women).transform(CircleTransformation()).into(ivIcon)
            }
        }

        // Visibility is set in both branches, so a recycled row never keeps the previous record's
        // header state.
        if (data.itmeData == "是") {
            ivCheck.visibility = View.VISIBLE
            tvKey.visibility = View.VISIBLE
            tvProcessUser.visibility = View.VISIBLE
            tvKey.text = AgeCalculator.formatTime(data.create_time!!.toLong(),"yyyy-MM-dd")
        } else {
            ivCheck.visibility = View.GONE
            tvKey.visibility = View.GONE
            tvProcessUser.visibility = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
