/*
 * Binds each Photo group as a row that shows its date above a nested four-column grid of its
 * PhotoItems. Every bind rebuilds the inner grid's layout manager, animator and PhotoAdapter. Taps
 * inside the grid go to itemClickListener in select mode, or else open ShowImgActivity with the
 * group's items.
 */
package unnamed

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Photo
import cn.pelvolor.takewithone.data.PhotoItem
import cn.pelvolor.takewithone.ui.photo.ShowImgActivity

class PhotoGroupBinder(layoutIds: Array<Int>, private val photoList: List<Photo>, val userId: String) :
        BaseListAdapter<Photo>(layoutIds, photoList, null) {
    /**
     * Read when a photo is tapped, not when it is bound, so switching select mode also takes
     * effect on rows already shown.
     */
    var interceptClicks = false
    var itemClickListener: ((PhotoItem, Int) -> Unit)? = null

    /** In select mode a tap on a photo goes to the click listener instead of opening the viewer. */
    fun setSelectMode(select: Boolean) {
        interceptClicks = select
    }

    fun setOnItemClickListener(listener: (PhotoItem, Int) -> Unit) {
        itemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, photo: Photo, position: Int, viewType: Int) {

        holder.itemView.findViewById<TextView>(R.id.tv_date).text = photo.date
        holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).setHasFixedSize(true)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).layoutManager =
                GridLayoutManager(holder.itemView.context, 4, GridLayoutManager.VERTICAL, false)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).itemAnimator = PhotoItemAnimator()
        // Row views are recycled and decorations accumulate on a RecyclerView, so without this
        // check each rebind would add another spacing decoration and widen the gaps.
        if (holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).itemDecorationCount == 0) {
            val spacing = dp(8f).toInt()
            holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).addItemDecoration(
                    SpacingItemDecoration(4, spacing, false))
        }

        val photoAdapter = PhotoAdapter(arrayOf(R.layout.item_square_photo), photo.list, true) { t, p ->
            if (interceptClicks) {
                itemClickListener?.invoke(t, p)
            } else {
                val intent = Intent(holder.itemView.context, ShowImgActivity::class.java)
                intent.putExtra("INDEX", p)
                intent.putExtra("USERID", userId)
                intent.putExtra("COUNT", photo.list.size)
                // The viewer gets the tapped index and a copy of the whole group; the copy is an
                // ArrayList because putParcelableArrayListExtra accepts only that type.
                val showList = ArrayList<PhotoItem>()
                showList.addAll(photo.list)
                intent.putParcelableArrayListExtra("IMGS", showList)
                holder.itemView.context.startActivity(intent)
            }
        }
        holder.itemView.findViewById<RecyclerView>(R.id.rv_photo).adapter = photoAdapter
    }

}
