/*
 * Binds a list of ThisBadgeListsData into rows that all share one view type. Each row loads
 * showPic through Picasso with a circular crop into the image view, and shows the name in a fixed
 * semi-transparent white.
 */
package unnamed

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.ThisBadgeListsData
import com.squareup.picasso.Picasso
import cn.pelvolor.takewithone.R

class BadgeListAdapter(
    integers: Array<@JvmSuppressWildcards Int>,
    private var items: List<ThisBadgeListsData>
) : BaseListAdapter<ThisBadgeListsData>(integers,items,null) {
    override fun getItemViewType(position: Int): Int = 0
    override fun bindView(holder: ViewHolder, t: ThisBadgeListsData, position: Int, viewType: Int) {
        val iv = holder.getView(R.id.iv) as ImageView
        val text = holder.getView(R.id.name) as TextView
        val requestCreator = Picasso.get().load(t.showPic)
        // The transform is added before into() starts the load, so the image that arrives is
        // already cropped.
        requestCreator.transform(CircleTransform())
        requestCreator.into(iv)
        text.text = t.name
        text.setTextColor(Color.parseColor("#B3FFFFFF"))
    }

}
