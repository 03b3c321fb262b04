/*
 * List support for the photo screens. PhotoAdapter binds photos with Picasso, PhotoItemAnimator
 * sets the animation times, and ListDiffCallback compares lists by equality. SpacingItemDecoration
 * spaces grid cells evenly, and ListUtil reads a first element.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.PhotoItem
import com.squareup.picasso.Picasso

/**
 * The photos of one day: square thumbnails in the album grid (square) or whole pictures in the
 * viewer's pager. A tap gives the photo and its position to onClick.
 */
class PhotoAdapter(
    layoutIds: Array<Int>,
    photos: List<PhotoItem>?,
    private val square: Boolean,
    onClick: ((PhotoItem, Int) -> Unit)?
) : BaseListAdapter<PhotoItem>(layoutIds, photos, onClick) {

    override fun getItemViewType(position: Int) = 0

    override fun bindView(holder: BaseViewHolder, item: PhotoItem, position: Int, viewType: Int) {
        // fit waits until the ImageView is measured and scales to its size. square picks cropping
        // to fill the cell; otherwise the whole photo is shown inside it.
        val request = Picasso.get().load(item.image).placeholder(R.drawable.photo_placeholder).fit()
        (if (square) request.centerCrop() else request.centerInside()).into(holder.getView<ImageView>(R.id.ivPhoto))
    }

    /** The caller has already taken the photo out of the list it gave; the rows after it move up. */
    fun removeItem(position: Int) {
        notifyItemRemoved(position)
        // Rows after the removed one are rebound so that the positions handed to onClick are
        // current. For example, removing position 2 when 4 rows remain rebinds positions 2 and 3.
        notifyItemRangeChanged(position, itemCount - position)
    }
}

/** Photos fade in and out a little faster than the default. */
class PhotoItemAnimator : DefaultItemAnimator() {
    init {
        // Add and remove animations last 150 ms; move and change keep DefaultItemAnimator's own
        // durations.
        addDuration = 150
        removeDuration = 150
    }
}

/** Rows are the same when they are equal; any change of a row redraws it. */
class ListDiffCallback<T>(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size
    /**
     * Both checks use equals, so a row whose data changed counts as a different row and is removed
     * and inserted rather than updated in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}

/** Even gaps of spacing px between the cells of a grid of spanCount columns (and at its edges if includeEdge). */
class SpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30. Every cell loses 40 px, and each inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // Without edges, the same grid gets 0/20, 10/10 and 20/0, and only rows after the
            // first get a top gap.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}

/** The first element of a list that is known not to be empty. */
object ListUtil {
    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    fun <T> first(list: List<T>): T = list[0]
}
