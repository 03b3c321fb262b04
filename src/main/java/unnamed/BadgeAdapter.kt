/*
 * Binds each ThisBadgeListsData to a row of one view type. Picasso loads the item's showGotPic
 * into img_badge through CircleTransform, and txt_title shows the item's name.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.ThisBadgeListsData
import com.squareup.picasso.Picasso

class BadgeAdapter(
    integers: Array<Int>,
    val items: List<ThisBadgeListsData>?
) : BaseListAdapter<ThisBadgeListsData>(integers, items, null) {

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(
        holder: ViewHolder,
        item: ThisBadgeListsData,
        position: Int,
        viewType: Int
    ) {
        val  showGotPic:ImageView = holder.getView(R.id.img_badge) as ImageView
        val  txt_title:TextView = holder.getView(R.id.txt_title) as TextView
        // 利用Picasso加载图片

        Picasso.get().load(item.showGotPic).run {
            // The transform must be added before into(), because into() starts the request.
            transform(CircleTransform())
            into(showGotPic)
        }
        txt_title.text=item.name
    }

}
