/*
 * A generic RecyclerView adapter: the view type from getItemViewType indexes layoutIds to pick the
 * row layout, and each bind first wires the optional click handler and then hands filling to the
 * subclass's bindView. items is held by reference, so a caller that changes the list must call
 * notifyDataChanged afterwards.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over items: view type n (getItemViewType) inflates layoutIds[n], and
 * subclasses fill each row in bindView. onItemClick, when set, is called with the item and its
 * position when a row is tapped.
 */
abstract class BaseListAdapter<T>(
    private val layoutIds: Array<out Int?>?,
    private val items: List<T>?,
    var onItemClick: ((T, Int) -> Unit)?
) : RecyclerView.Adapter<BaseViewHolder>() {

    abstract fun bindView(holder: BaseViewHolder, item: T, position: Int, viewType: Int)

    /**
     * layoutIds must have a non-null entry at every view type getItemViewType returns; a null
     * array or entry throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutIds!![viewType]!!, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items!![position]
        onItemClick?.let { click -> holder.itemView.setOnClickListener { click(item, position) } }
        bindView(holder, item, position, getItemViewType(position))
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun notifyDataChanged() = notifyDataSetChanged()

    /**
     * The var onItemClick already generates a JVM setter named setOnItemClick with the same
     * signature, so this method needs another JVM name to compile.
     */
    @JvmName("putOnItemClick")
    fun setOnItemClick(listener: (T, Int) -> Unit) {
        onItemClick = listener
    }
}
