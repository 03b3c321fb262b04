/*
 * Binds each DetailsListData row into a list item: a status icon from the receive and verify
 * flags, the customer's name and masked phone, and a circular avatar loaded through Picasso.
 * BaseListAdapter supplies the holder that bindView fills by view id. Every position reports the
 * same view type.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.DetailsListData
import com.squareup.picasso.Picasso

class CustomerListAdapter(
    integers: Array<Int?>,
    list: MutableList<DetailsListData>
): BaseListAdapter<DetailsListData>(integers,list, null) {

    /**
     * Refers to the same list object that was handed to the base constructor.
     */
    val customers = list
    override fun bindView(holder: BaseViewHolder, data: DetailsListData, position: Int, viewType: Int) {

        val nametv = holder.getView(R.id.item_customer_name) as TextView
        val avatariv = holder.getView(R.id.avatar) as ImageView
        val phone = holder.getView(R.id.customer_phone) as TextView
        val isArrivederiv = holder.getView(R.id.isarrive) as ImageView

        // Both flags set gives the arrived icon, and only is_receive gives the notify-received
        // icon. Otherwise the icon is hidden, so is_receive false with is_verify true gives GONE.
        if (data.is_receive && data.is_verify) {
            isArrivederiv.visibility = View.VISIBLE;
            isArrivederiv.setBackgroundResource(R.drawable.ic_isarrived)
        } else if(data.is_receive){
            isArrivederiv.visibility = View.VISIBLE;
            isArrivederiv.setBackgroundResource(R.drawable.ic_notifyreceived)
        } else {
            isArrivederiv.visibility = View.GONE
        }

        // If customer is null, toString on the null value puts the text "null" into the view
        // rather than leaving it empty.
        nametv.text = data.customer?.name.toString()
        phone.text = data.customer?.phone_no?.mask.toString()

        // A null or empty icon_url uses a bundled drawable chosen by sex. A sex of 1 picks male,
        // and any other value, including null, picks female.
        if (data.customer?.icon_url.isNullOrEmpty()) {
            if (data.customer?.sex == 1/*is male*/) {
                val imageSrc = Picasso.get().load(R.drawable.male_avater)
                imageSrc.transform(CircleTransformation())
                imageSrc.into(holder.getView(R.id.avatar) as ImageView)
            } else {
                val imageSrc = Picasso.get().load(R.drawable.female_avater)
                imageSrc.transform(CircleTransformation())
                imageSrc.into(holder.getView(R.id.avatar) as ImageView)
            }
        } else {
            if (data.customer?.sex == 1/*is male*/) {
                val imageSrc =  Picasso.get().load(data.customer?.icon_url)
                // The same default drawable shows while the URL loads and replaces the image if
                // the load fails.
                imageSrc.placeholder(R.drawable.male_avater)
                imageSrc.error(R.drawable.male_avater)
                imageSrc.transform(CircleTransformation())
                imageSrc.into(avatariv)
            } else {
                val imageSrc =  Picasso.get().load(data.customer?.icon_url)
                imageSrc.placeholder(R.drawable.female_avater)
                imageSrc.error(R.drawable.female_avater)
                imageSrc.transform(CircleTransformation())
                imageSrc.into(avatariv)
            }
        }

    }

    /**
     * Returns 0 for every position, so all rows share one layout type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
