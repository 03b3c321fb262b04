/*
 * Binds training plans to rows and lets them be reordered by dragging. The screen sets its
 * handlers through the setOn methods, and bindView reads them when each row is bound, so they must
 * be set before rows appear. A drag calls onItemMove for each step, which changes the order of
 * items itself; onItemClear then asks the screen to save the new order.
 */
package cn.pelvolor.takewithone.ui.trainplan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.TrainPlanItem
import com.squareup.picasso.Picasso
import java.util.Collections
import unnamed.BaseListAdapter
import unnamed.ItemTouchAdapter
import unnamed.ViewHolder

/**
 * A member's training plans: layouts[0] is a plan row (its date, the icons of its actions and the
 * buttons whose handlers the screen set), layouts[1] the entry with id -1 that the plan list ends
 * with (tapping it adds a plan). Rows are dragged into a new order; when a drag ends the screen is
 * asked to save the order.
 */
class TrainPlanAdapter(layouts: Array<Int>, val items: MutableList<TrainPlanItem>) :
    BaseListAdapter<TrainPlanItem>(layouts, items, null), ItemTouchAdapter {

    private var onAdd: (() -> Unit)? = null
    private var onDelete: ((Int) -> Unit)? = null
    private var onCopy: ((Int) -> Unit)? = null
    private var onShare: ((TrainPlanItem, Int) -> Unit)? = null
    private var onSort: (() -> Unit)? = null

    fun setOnAddClick(listener: () -> Unit) { onAdd = listener }
    fun setOnDeleteClick(listener: (Int) -> Unit) { onDelete = listener }
    fun setOnCopyClick(listener: (Int) -> Unit) { onCopy = listener }
    fun setOnShareClick(listener: (TrainPlanItem, Int) -> Unit) { onShare = listener }
    fun setOnSortRequest(listener: () -> Unit) { onSort = listener }

    /**
     * Type 1 is the add entry, type 0 a plan row.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].id == -1) 1 else 0

    override fun bindView(holder: ViewHolder, item: TrainPlanItem, position: Int, viewType: Int) {
        if (viewType == 1) {
            holder.itemView.setOnClickListener { onAdd?.invoke() }
            return
        }
        holder.getView<TextView>(R.id.tvDate).text = item.create_dt
        val icons = holder.getView<LinearLayout>(R.id.llIcons)
        // Recycled rows still hold the previous plan's icons, so they are cleared first.
        icons.removeAllViews()
        // A null icon list counts as empty, and blank URLs are skipped.
        item.icon.orEmpty().filter { it.isNotEmpty() }.forEach { url ->
            val image = ImageView(holder.itemView.context)
            // 32 dp in pixels: at density 3.0 that is 96 px.
            val size = (32 * holder.itemView.resources.displayMetrics.density).toInt()
            icons.addView(image, LinearLayout.LayoutParams(size, size))
            Picasso.get().load(url).into(image)
        }
        // adapterPosition is read when the button is tapped, so a row moved by dragging reports
        // its current place.
        button(holder.getView(R.id.tvDelete), onDelete?.let { { it(holder.adapterPosition) } })
        button(holder.getView(R.id.tvCopy), onCopy?.let { { it(holder.adapterPosition) } })
        // Share shows only when a handler is set and the plan has a session_id above 0.
        button(holder.getView(R.id.tvShare), onShare?.takeIf { item.session_id > 0 }?.let { { it(item, holder.adapterPosition) } })
    }

    private fun button(view: TextView, click: (() -> Unit)?) {
        // A missing handler hides the button; the listener does nothing in that case.
        view.visibility = if (click == null) View.GONE else View.VISIBLE
        view.setOnClickListener { click?.invoke() }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // items is the caller's list, so the new order is visible to the screen when it saves.
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemClear() {
        // Runs when the dragged row is released.
        onSort?.invoke()
    }
}
