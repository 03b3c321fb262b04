/*
 * Fills each row from one DetailsListData: the customer name, the masked phone from phone_no, the
 * coupon name and a circular avatar. Any missing nested field shows an empty string. A customer
 * without icon_url gets the sex-based default drawable set directly, without Picasso.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.DetailsListData
import com.squareup.picasso.Picasso

/**
 * Verified-coupon tab of DetailsDataActivity: the customer who used a coupon of the activity and
 * the coupon's name.
 */
class DetailsListAdapter(
    integers: Array<Int>,
    list: MutableList<DetailsListData>
) : BaseListAdapter<DetailsListData>(integers, list, null) {

    override fun bindView(holder: ViewHolder, data: DetailsListData, position: Int, viewType: Int) {
        val name = holder.getView<TextView>(R.id.item_customer_name)
        val phone = holder.getView<TextView>(R.id.customer_phone)
        val avatar = holder.getView<ImageView>(R.id.avatar)
        val couponName = holder.getView<TextView>(R.id.coupon_name)

        name.text = data.customer?.name ?: ""
        phone.text = data.customer?.phone_no?.mask ?: ""
        couponName.text = data.coupon?.name ?: ""
        // Sex 1 is male, as in CustomerListAdapter.
        val default = if (data.customer?.sex == 1) R.drawable.ic_male else R.drawable.ic_female
        val iconUrl = data.customer?.icon_url
        if (iconUrl.isNullOrEmpty()) {
            avatar.setImageResource(default)
        } else {
            // The default also serves as placeholder and error image, so a slow or failed load
            // shows it.
            Picasso.get().load(iconUrl).placeholder(default).error(default)
                .transform(CircleTransformation()).into(avatar)
        }
    }

    /**
     * All rows share one layout, so layoutIds needs only index 0.
     */
    override fun getItemViewType(position: Int): Int = 0
}
