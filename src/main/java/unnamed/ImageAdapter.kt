package unnamed

import cn.pelvolor.takewithone.R
import android.widget.ImageView
import com.squareup.picasso.Picasso

class ImageAdapter(
    integers: Array<Int>,
    var items: List<String>
) : BaseListAdapter<String>(integers, items, null) {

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

    }

}
