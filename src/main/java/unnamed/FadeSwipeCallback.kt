/*
 * Lets a long press drag rows up or down to reorder them, passing each accepted move to the
 * listener. Swipe flags are zero, so onSwiped does nothing. The swipeEnabled flag decides whether
 * a long press starts a drag. When the gesture ends, the row's alpha is restored and the listener
 * is notified.
 */
package unnamed

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class FadeSwipeCallback(val listener: ItemTouchAdapter) : ItemTouchHelper.Callback() {
    private var swipeEnabled = true

    fun setSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Moves between rows of different view types are refused, and returning false leaves the
        // dragged row where it was.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }

        return listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Do nothing
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // fade the item out as it moves sideways
        val alpha = 1 - Math.abs(dX) / viewHolder.itemView.width.toFloat()

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder.itemView.alpha = alpha
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return swipeEnabled
    }

    /**
     * Only vertical drag is allowed, with no swipe directions.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags 3 (up and down), no swipe.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The row view can be reused, so any fade from onChildDraw is undone before the listener's
        // clear callback runs.
        viewHolder.itemView.alpha = 1.0f
        listener.onItemClear()
        super.clearView(recyclerView, viewHolder)
    }

}
