/*
 * Caches child views by id in a SparseArray, so findViewById runs once per id for each holder;
 * findView and findCachedViewById are only other names for getView.
 */
package unnamed

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView row holder that looks each child view up once and then keeps it. */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(id: Int): V {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        // The generic cast is not checked here, so asking for the wrong view type fails where the
        // caller uses the result.
        return view as V
    }

    fun <V : View> findView(id: Int): V = getView(id)

    fun findCachedViewById(id: Int): View = getView(id)
}

/** The same holder under the name most adapters use. */
typealias ViewHolder = BaseViewHolder
