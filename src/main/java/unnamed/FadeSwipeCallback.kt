package unnamed

import android.graphics.Canvas

import androidx.recyclerview.widget.RecyclerView

class FadeSwipeCallback(val listener: ColumnRefactoringAdapter) : dn.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww() {
    private var swipeEnabled = true

    fun setSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

    override fun Wwwwwwwwww(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Items of different view types are never swapped.
        if (viewHolder.Wwwwwwwwwwwwwwwwwwwwwww() != target.Wwwwwwwwwwwwwwwwwwwwwww()) {
            return false
        }

        return listener.onItemMove(viewHolder.Wwwwwwwwwwwwwwwwwwwwwwwww(), target.Wwwwwwwwwwwwwwwwwwwwwwwww())
    }

    /**
     * Swipe results are ignored: the data is not changed.
     */
    override fun Wwwwwww(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Do nothing
    }

    override fun Wwwwwwwwwwwwww(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // fade the item out as it moves sideways
        val alpha = 1 - Math.abs(dX) / viewHolder.itemView.width.toFloat()

        // Alpha is only changed when actionState is 1; other states draw at the current alpha.
        if (actionState == 1) {
            viewHolder.itemView.alpha = alpha
        }

        super.Wwwwwwwwwwwwww(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun Wwwwwwwwwwwwwwwww(): Boolean {
        return swipeEnabled
    }

    override fun Wwwwwwwwwwwwwwwwwwwwwwww(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Flags 3 and 0 are passed on unchanged to the dn helper.
        return dn.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwwwww(3, 0)
    }

    override fun Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Alpha is reset here because a swiped view can be reused by another row.
        viewHolder.itemView.alpha = 1.0f
        listener.onItemMoveFinished()
        super.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(recyclerView, viewHolder)
    }

}
