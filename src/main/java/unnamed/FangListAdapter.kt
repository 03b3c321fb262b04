/*
 * Binds the ranking rows: the referee's name, the count num and a circular avatar. The rank is the
 * row's position plus one, so the list must arrive already sorted.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.DetailsListData
import com.squareup.picasso.Picasso

/**
 * Ranking tab of DetailsDataActivity: each referee in list order with the number the row counts
 * (num).
 */
class FangListAdapter(
    integers: Array<Int>,
    list: MutableList<DetailsListData>
) : BaseListAdapter<DetailsListData>(integers, list, null) {

    override fun bindView(holder: ViewHolder, data: DetailsListData, position: Int, viewType: Int) {
        val rank = holder.getView<TextView>(R.id.rank)
        val avatar = holder.getView<ImageView>(R.id.avatar)
        val name = holder.getView<TextView>(R.id.referee_name)
        val num = holder.getView<TextView>(R.id.num)

        // Position 0 shows rank 1.
        rank.text = (position + 1).toString()
        name.text = data.referee?.name ?: ""
        num.text = data.num.toString()
        val default = if (data.referee?.sex == 1) R.drawable.ic_male else R.drawable.ic_female
        val iconUrl = data.referee?.icon_url
        if (iconUrl.isNullOrEmpty()) {
            avatar.setImageResource(default)
        } else {
            // The default doubles as placeholder and error image. Only sex 1 picks the male
            // drawable; any other value, null included, picks the female one.
            Picasso.get().load(iconUrl).placeholder(default).error(default)
                .transform(CircleTransformation()).into(avatar)
        }
    }

    override fun getItemViewType(position: Int): Int = 0
}
