/*
 * Binds any list with the layout at the view type index. getItemViewType is not overridden, so the
 * type is always 0 and only layouts[0] is used. Venue items get their name and selected state;
 * other items only get the click handler.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Venue

/**
 * One adapter for simple lists: each item is shown with the first of layouts, and a tap hands the
 * item and its position to onItemClick. A Venue shows its name, and its row is selected while
 * isSelect is true.
 */
class CommonAdapter(private val layouts: Array<Int>, private val items: List<Any>) :
    RecyclerView.Adapter<CommonAdapter.ItemHolder>() {

    var onItemClick: ((item: Any, position: Int) -> Unit)? = null

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        if (item is Venue) {
            // The ?. skips the name when the layout has no tvVenueName view.
            holder.itemView.findViewById<TextView>(R.id.tvVenueName)?.text = item.name
            holder.itemView.isSelected = item.isSelect
        }
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at tap time rather than the bound position, so the reported
            // item matches the row's current place.
            onItemClick?.invoke(items[holder.adapterPosition], holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size
}
