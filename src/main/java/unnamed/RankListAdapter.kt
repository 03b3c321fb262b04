/*
 * Binds leaderboard rows. Each item is cast to RankBean and shown with its 1-based rank, name, a
 * formatted score and a circular avatar chosen by sex and URL. The showCk flag, set from outside,
 * picks which score field is shown. Rows in the first three positions use the primary colour and a
 * primary-bordered avatar; all other rows use a fixed colour and a plain border.
 */
package unnamed

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.RankBean
import com.squareup.picasso.Picasso

class RankListAdapter(layoutIds: Array<Int?>, private val items: List<Any>) : BaseListAdapter<Any>(layoutIds, items, null) {

    /**
     * When true, rows show ck followed by " C.K"; otherwise they show cle followed by " kcal".
     * Only rows bound after a change pick it up.
     */
    var showCk = false

    override fun bindView(holder: ViewHolder, data: Any, position: Int, viewType: Int) {
        // Items are typed Any, but each must be a RankBean; any other object throws
        // ClassCastException here.
        val data = data as RankBean
        // The rank is position + 1, so position 0 shows "1".
        holder.itemView.findViewById<TextView>(R.id.text_index).text = (position + 1).toString()
        holder.itemView.findViewById<TextView>(R.id.tx).text = data.name.toString()
        if (showCk)
            holder.itemView.findViewById<TextView>(R.id.text_ck).text = NumberFormatter.formatNumber(data.ck)+" C.K"
        else
            holder.itemView.findViewById<TextView>(R.id.text_ck).text = NumberFormatter.formatNumber(data.cle)+" kcal"

            // Only the previous line belongs to the else, so this avatar code runs for every row,
            // whatever showCk is.
            val url = data.icon_url
            // With no URL, sex 1 gets kv2 and any other value gets kv1.
            if(url.isNullOrEmpty()){
                if(data.sex==1) {
                    val picasso = Picasso.get().load(R.drawable.kv2)
                    picasso.transform(CircleTransform())
                    picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
                }    else{
                    val picasso = Picasso.get().load(R.drawable.kv1)
                    picasso.transform(CircleTransform())
                    picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
                }
            }else{
                // With a URL, the same sex-based drawable is the placeholder while the image loads
                // and is also shown if the load fails.
                if(data.sex==1) {
                    val picasso = Picasso.get().load(data.icon_url)
                    picasso.placeholder(R.drawable.kv2)
                    picasso.error(R.drawable.kv2)
                    picasso.transform(CircleTransform())
                    picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
                }    else{
                    val picasso = Picasso.get().load(data.icon_url)
                    picasso.placeholder(R.drawable.kv1)
                    picasso.error(R.drawable.kv1)
                    picasso.transform(CircleTransform())
                    picasso.into(holder.itemView.findViewById<ImageView>(R.id.img_header))
                }
            }

        // The first three ranks are highlighted
        if (position + 1 < 4) {
            // Positions 0 to 2 (ranks 1 to 3) take this branch. Both branches set all three text
            // colours and the border, so a reused row never keeps the previous row's styling.
            holder.itemView.findViewById<TextView>(R.id.tx).setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorPrimary))
            holder.itemView.findViewById<TextView>(R.id.text_index).setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorPrimary))
            holder.itemView.findViewById<TextView>(R.id.text_ck).setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorPrimary))
            holder.itemView.findViewById<ImageView>(R.id.img_header).setBackgroundResource(R.drawable.border_circle_primary)

        } else {
            // From position 3 (rank 4) onward, rows get the fixed colour and the plain circle
            // border.
            holder.itemView.findViewById<TextView>(R.id.tx).setTextColor(Color.parseColor("#e0e0e0"))
            holder.itemView.findViewById<TextView>(R.id.text_index).setTextColor(Color.parseColor("#e0e0e0"))
            holder.itemView.findViewById<TextView>(R.id.text_ck).setTextColor(Color.parseColor("#e0e0e0"))
            holder.itemView.findViewById<ImageView>(R.id.img_header).setBackgroundResource(R.drawable.border_circle)
        }

    }

    /**
     * Always 0: one view type for every row.
     */
    override fun getItemViewType(element: Int): Int {
        return 0
    }
}
