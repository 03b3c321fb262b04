package unnamed

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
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
) : RecyclerView.Adapter<BaseListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views = SparseArray<View>()

        /** The view with this id in the row, looked up once and then kept. */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> getView(id: Int): V {
            var view = views.get(id)
            if (view == null) {
                view = itemView.findViewById(id)
                views.put(id, view)
            }
            return view as V
        }
    }

    abstract fun bindView(holder: ViewHolder, item: T, position: Int, viewType: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutIds!![viewType]!!, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items!![position]
        onItemClick?.let { click -> holder.itemView.setOnClickListener { click(item, position) } }
        bindView(holder, item, position, getItemViewType(position))
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun notifyDataChanged() = notifyDataSetChanged()
}

/** The row holder under the name some adapters use. */
typealias BaseViewHolder = BaseListAdapter.ViewHolder
