/*
 * Binds the timeline award rows with one layout (view type always 0): the month header, a circular
 * badge image loaded by Picasso, the badge name, and the count followed by its unit.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.TiemData
import com.squareup.picasso.Picasso

/**
 * The badge timeline's grid (ThroughTimeListActivity): each award shows its badge, name and count;
 * the first award of a month (isMoth "不是") shows the year and month above it.
 */
class BaseRecyclerAdapter(layoutIds: Array<Int>, items: List<TiemData>) :
    BaseListAdapter<TiemData>(layoutIds, items, null) {

    override fun getItemViewType(position: Int): Int = 0

    override fun bindView(holder: BaseViewHolder, item: TiemData, position: Int, viewType: Int) {
        val month = holder.getView(R.id.tvMonth) as TextView
        month.text = "${item.timestamp?.year}年${item.timestamp?.month}月"
        // INVISIBLE rather than GONE keeps the header's space, so cells with and without a month
        // line stay the same height in the grid.
        month.visibility = if (item.isMoth == "是") View.INVISIBLE else View.VISIBLE
        Picasso.get().load(item.badge?.showGotPic).transform(CircleTransform()).into(holder.getView(R.id.ivBadge) as ImageView)
        (holder.getView(R.id.tvBadgeName) as TextView).text = item.badge?.name
        (holder.getView(R.id.tvOverDay) as TextView).text = "${item.overDay}${item.metric.orEmpty()}"
    }
}
