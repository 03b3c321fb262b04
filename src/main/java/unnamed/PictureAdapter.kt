/*
 * Shows a list of image locations in a single view type. Picasso loads each string into the
 * iv_photo_item view, cropped by CropTransform.
 */
package unnamed

import android.widget.ImageView
import com.squareup.picasso.Picasso

class PictureAdapter(array: Array<Int>, var items: MutableList<String>) :
    BaseListAdapter<String>(array, items, null) {


    override fun getItemViewType(position: Int): Int {
        return 0
    }


    override fun bindItem(holder: ViewHolder, item: String, position: Int, viewType: Int) {
        val view = holder.getView<ImageView>(R.id.iv_photo_item);
        // Picasso is asked to load the string as a URI or path, and then fills the view
        // asynchronously.
        var picasso = Picasso.get().load(item)
        picasso.transform(CropTransform())
        picasso.into(view);
    }


}
