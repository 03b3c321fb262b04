/*
 * Binds a list of Item rows into a RecyclerView, filling each row's text views from the matching
 * Item and letting the star icon flip that item's favorite flag. setItems copies data into the
 * adapter's own list, and getItems hands that same list back, so flags changed by taps are visible
 * to callers. The first row is bound as a header: its subtitle, unit and rate are shown as given
 * and its icon is hidden. Later rows parse those fields as numbers before showing them.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class ItemAdapter(private val activity: Activity) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
    /**
     * Backing list owned by the adapter; every bind and click reads and writes items through it.
     */
    private val items: MutableList<Item> = arrayListOf()

    internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        val valueView: TextView = itemView.findViewById(R.id.value)
        val unitView: TextView = itemView.findViewById(R.id.unit)
        val changeView: TextView = itemView.findViewById(R.id.change)
        val rateView: TextView = itemView.findViewById(R.id.rate)
        val detailView: TextView = itemView.findViewById(R.id.detail)
        val iconView: ImageView = itemView.findViewById(R.id.icon)
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    fun setItems(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflating with no parent is what triggers the InflateParams lint check suppressed here.
        @SuppressLint("InflateParams")
        val view = View.inflate(activity, R.layout.item_list_item, null)
        return ItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Row 0 acts as a header, so its fields are shown as raw text with no number parsing and
        // no star.
        if (position==0) {
            holder.iconView.visibility =View.GONE

            holder.subtitleView.text=items[position].subtitle
            holder.unitView.text=items[position].unit
            holder.rateView.text=items[position].rate
        }
        val message = "onBindViewHolder: ${items[position]}"
        holder.titleView.text = items[position].title

        // Later rows show "--" for values that are not positive
        if(position>0) {
            // toFloat throws NumberFormatException for text that is not a number, so every row
            // after the first needs numeric subtitle, unit and rate.
            if (items[position].subtitle.toFloat() > 0) {
                holder.subtitleView.text = items[position].subtitle
            } else {
                holder.subtitleView.text = "--"
            }
            if (items[position].unit.toFloat() > 0) {
                holder.unitView.text = items[position].unit
            } else {
                holder.unitView.text = "--"
            }
            // Unlike subtitle and unit, only exactly zero counts as empty here: "-0.5" is shown
            // with the icon visible, while "0" or "0.0" gives "--" and hides the icon.
            if (items[position].rate.toFloat() != 0f) {
                holder.rateView.text = items[position].rate
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.rateView.text = "--"
                holder.iconView.visibility = View.GONE
            }
        }

        holder.valueView.text = items[position].valueLabel
        holder.changeView.text = items[position].changeLabel
        holder.detailView.text = items[position].detail

        // The star is reset on every bind because holders are reused between rows and would
        // otherwise keep the previous row's image.
        if (items[position].isFavorite) {
            holder.iconView.setImageResource(R.drawable.ic_baseline_star_24)
        } else {
            holder.iconView.setImageResource(R.drawable.ic_baseline_star_border_24)
        }

        // Flips the flag stored in the list and redraws only this icon, so a later bind of the row
        // shows the same state.
        holder.iconView.setOnClickListener {
            items[position].isFavorite = !items[position].isFavorite

            if (items[position].isFavorite) {
                holder.iconView.setImageResource(R.drawable.ic_baseline_star_24)
            } else {
                holder.iconView.setImageResource(R.drawable.ic_baseline_star_border_24)
            }
        }
    }

    fun getItems(): List<Item> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id is just the row's position.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
