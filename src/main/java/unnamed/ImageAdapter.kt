package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso

class ImageAdapter(
    integers: Array<Int>,
    var items: List<String>
) : BaseListAdapter<String>(integers, items, null) {

    private var onDelete: ((String, Int) -> Unit)? = null

    /**
     * Runs with the row's url and position when the row's delete mark (ivDelete, where the row
     * layout has one) is tapped.
     */
    fun setOnDeleteListener(listener: (String, Int) -> Unit) {
        onDelete = listener
    }

    /**
     * Every row uses the same layout, so a single view type is reported.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(
        holder: ViewHolder,
        item: String,
        position: Int,
        viewType: Int
    ) {
        val  photoview:ImageView = holder.getView(R.id.photoview) as ImageView
        // 利用Picasso加载图片

        Picasso.get().load(item).run {
            // The transform must be set before into(), because into() starts the load.
            transform(CropTransform())
            into(photoview)

        }
        holder.itemView.findViewById<View>(R.id.ivDelete)?.setOnClickListener { onDelete?.invoke(item, position) }

    }

}
