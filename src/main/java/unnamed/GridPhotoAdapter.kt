/*
 * Binds a grid of photo tiles in a single layout. An entry flagged isAddBtn shows a fixed add
 * image, and every other entry loads its file through Picasso and shows a delete icon. Taps are
 * not handled here; they are forwarded to the two listener properties.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GridPhoto
import com.squareup.picasso.Picasso
import java.io.File

class GridPhotoAdapter(layoutId:Array<Int>, data:List<GridPhoto>): BaseListAdapter<GridPhoto>(layoutId, data, null){

    val photos= data

    /**
     * Receives the index to delete; the adapter itself does not remove the entry.
     */
    var onDeleteListener:((Int)->Unit)? = null

    /** Told when the add button is tapped. */
    var onAddPhotoListener: ((GridPhoto, Int) -> Unit)? = null

    /**
     * Listeners are reassigned on every bind, so a recycled view never keeps the previous entry's
     * handlers.
     */
    override fun bindView(holder: BaseViewHolder, photo: GridPhoto, position: Int, viewType: Int) {
        if (photo.isAddBtn) {
            holder.itemView.findViewById<ImageView>(R.id.img_coupon_delete).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_coupon).setImageResource(R.drawable.a2_1)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_coupon_delete).visibility = View.VISIBLE
            Picasso.get().load(File(photo.imgPath)).into(holder.itemView.findViewById<ImageView>(R.id.img_coupon))
        }
        // 添加图片
        holder.itemView.findViewById<ImageView>(R.id.img_coupon).setOnClickListener {
            // Image taps on real photos are ignored; only the add tile reports.
            if(!photo.isAddBtn) return@setOnClickListener
            onAddPhotoListener?.invoke(photo, position)
        }
        // 删除图片
        holder.itemView.findViewById<ImageView>(R.id.img_coupon_delete).setOnClickListener {
            // The position passed on is the photo's current index in the list, as rows above it
            // may have been removed since the bind.
            val current = photos.indexOfFirst { it === photo }
            // The entry is found by identity (===), so equal but distinct entries are not
            // confused. A result of -1 falls back to the bound position.
            onDeleteListener?.invoke(if (current >= 0) current else position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

}
