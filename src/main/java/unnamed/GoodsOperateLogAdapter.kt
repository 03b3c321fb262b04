/*
 * Binds each operation-log entry to a list row. The time and date both come from the entry's
 * creation time. The date header is shown only for flagged entries. The first image is loaded with
 * a crop transform. Every row uses the same view type.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GoodsOperateLogData
import com.squareup.picasso.Picasso

class GoodsOperateLogAdapter(
    layoutId: Array<Int?>,
     var logs : List<GoodsOperateLogData>
)
    : BaseListAdapter<GoodsOperateLogData>(layoutId,logs, null){
    override fun bindView(holder: ViewHolder, item: GoodsOperateLogData, position: Int, viewType: Int) {
        val tvOperateTime : TextView = holder.getView(R.id.tv_operate_time)
        val tvGoodsName : TextView = holder.getView(R.id.tv_goods_name)
        val tvOperateRecord : TextView = holder.getView(R.id.tv_operate_record)
        val tvName : TextView = holder.getView(R.id.tv_name)
        val ivGoodsImg : ImageView = holder.getView(R.id.iv_goods_url)
        val llItmeDataBox : LinearLayout = holder.getView(R.id.ll_itme_data_box)
        val tvItmeData : TextView = holder.getView(R.id.tv_itme_data)

        // The same timestamp is formatted twice: the time of day for the row and the calendar date
        // for the header.
        tvOperateTime.text = AgeCalculator.formatDate(item.create_time, "HH:mm:ss")
        tvItmeData.text = AgeCalculator.formatDate(item.create_time, "yyyy-MM-dd")
        // Only the exact marker string shows the date header. Any other value, null included,
        // hides both views with GONE, so they take no space.
        if (item.itmeData == "是"){
            tvItmeData.visibility = View.VISIBLE
            llItmeDataBox.visibility = View.VISIBLE
        } else {
            tvItmeData.visibility = View.GONE
            llItmeDataBox.visibility = View.GONE
        }

        tvGoodsName.text = item.goods?.goods_name
        tvOperateRecord.text = item.operate_record
        tvName.text = item.user?.name
        // getOrNull(0) stops an empty image list from throwing.
        Picasso.get().load(item.images?.getOrNull(0)?.url)
            .transform(
                CropTransform()
            )
            .into(ivGoodsImg)

    }

    /**
     * Returns a constant 0, so every position shares one layout type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0;
    }

}
