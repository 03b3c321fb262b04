/*
 * Binds a list of ActionParent rows, each holding its own nested RecyclerView of children driven
 * by a fresh ActionChildAdapter, plus buttons to add a child, delete the row and fold the children
 * away. The adapter-wide collapsed and swipe flags are read only inside bindView, so changing them
 * affects rows bound afterwards. Drag reordering arrives through onItemMove, which swaps entries
 * in the shared actions list. Deletion is handed to the listener from setOnItemClickListener
 * together with the row's live position.
 */
package unnamed

import android.view.View
import cn.pelvolor.takewithone.R
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionParent
import com.daimajia.swipe.SwipeLayout
import java.util.Collections

class ActionListAdapter2(
    integers: Array<Int>,
    var actions: List<ActionParent>
) : BaseListAdapter<ActionParent>(integers, actions, null),
    ItemTouchAdapter {

    /**
     * When false, bindView hides the collapse icon and locks the SwipeLayout on each row it binds
     * from then on.
     */
    var swipeEnabled = true
    /**
     * A single flag for every row, not per item: when true, rows bind with the add-child row and
     * child list hidden and the closed caret shown.
     */
    private var collapsed = false
    /**
     * Receives the adapter position of a row whose delete button was tapped; while null, those
     * taps do nothing.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * None of these setters notifies the adapter, so rows already on screen keep their old state
     * until they are rebound.
     */
    fun setSwipeEnabled2(enabled: Boolean) { swipeEnabled = enabled }
    fun setCollapsed(collapsed: Boolean) { this.collapsed = collapsed }
    fun setOnItemClickListener(listener: (Int) -> Unit) { onItemClickListener = listener }

    override fun onItemClear() {
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Swaps the two entries in the list given to the constructor so the data order follows the
        // drag, which requires that list to be mutable at runtime; returning true reports the move
        // as taken.
        Collections.swap(actions, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)

        return true
    }

    override fun bindView(
        holder: BaseViewHolder,
        item: ActionParent,
        position: Int,
        viewType: Int
    ) = with(holder.itemView) {

        findViewById<TextView>(R.id.action_name).text = item.name

        // The child list is reconfigured and given a new adapter on every bind, because a recycled
        // view may still hold the previous parent's adapter.
        findViewById<RecyclerView>(R.id.action_child_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.action_child_list).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.action_child_list).setHasFixedSize(true)

        // Wraps item.child itself, so children appended by AddChildListener land in the same list
        // this adapter displays.
        val child =
            ActionChildAdapter(
                arrayOf(R.layout.action_child_item),
                item.child
            )

        findViewById<RecyclerView>(R.id.action_child_list).adapter = child

        findViewById<LinearLayout>(R.id.add_child_row).setOnClickListener(
            AddChildListener(
                item,
                child
            )
        )

        findViewById<TextView>(R.id.delete_action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the row's current position in the adapter.
                val current = holder.adapterPosition
                // The position is read at click time rather than captured at bind, because
                // onItemMove can shift rows afterwards; NO_POSITION, for a row not currently in
                // the adapter, is ignored.
                if (current != RecyclerView.NO_POSITION) onItemClickListener?.invoke(current)
            }
        })

        // The toggle changes only this holder's views and never writes the collapsed flag, so a
        // later rebind restores whatever that flag says.
        findViewById<ImageView>(R.id.collapse_icon_iv).setOnClickListener(ToggleCollapseListener(holder = holder))

        // Both branches set every view explicitly, since a recycled view may carry the opposite
        // state from an earlier row or toggle.
        if (collapsed) {
            findViewById<LinearLayout>(R.id.add_child_row).visibility = View.GONE
            findViewById<RecyclerView>(R.id.action_child_list).visibility =
                View.GONE
            findViewById<ImageView>(R.id.collapse_icon_iv).setImageResource(
                R.drawable.caret_closed
            )
        } else {
            findViewById<LinearLayout>(R.id.add_child_row).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.action_child_list).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.collapse_icon_iv).setImageResource(
                R.drawable.caret_open
            )
        }

        if (!swipeEnabled) {
            findViewById<ImageView>(R.id.collapse_icon_iv).visibility =
                View.GONE
            findViewById<SwipeLayout>(R.id.action_swipe_layout).isSwipeEnabled = false
        } else {
            findViewById<ImageView>(R.id.collapse_icon_iv).visibility =
                View.VISIBLE
            findViewById<SwipeLayout>(R.id.action_swipe_layout).isSwipeEnabled = true
        }
    }

    /**
     * Uses the add-child row's visibility as the row's current state: VISIBLE means open, so a tap
     * hides it and the child list and shows the closed caret, while any other visibility reopens
     * both.
     */
    class ToggleCollapseListener(
        private val holder: BaseViewHolder
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (holder.itemView.findViewById<LinearLayout>(R.id.add_child_row).visibility == View.VISIBLE) {
                holder.itemView.findViewById<LinearLayout>(R.id.add_child_row).visibility =
                    View.GONE
                holder.itemView.findViewById<RecyclerView>(R.id.action_child_list).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.collapse_icon_iv).setImageResource(
                    R.drawable.caret_closed
                )
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.add_child_row).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RecyclerView>(R.id.action_child_list).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.collapse_icon_iv).setImageResource(
                    R.drawable.caret_open
                )
            }
        }

    }

    class AddChildListener(
        private val parent: ActionParent,
        private val childAdapter: ActionChildAdapter
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // An empty list gets a blank child carrying the parent's metering_type and id with
            // every other value zero; otherwise the last child is copied, so a new row starts from
            // the previous one's values.
            if (parent.child.isNullOrEmpty()) {
                parent.child.add(
                    ActionChild(
                        parent.metering_type,
                        parent.id,
                        0,
                        0.0f,
                        0,
                        0
                    )
                )
            } else {
                parent.child.add(ActionChildCopier.copy(parent.child[parent.child.size - 1]))
            }
            // Rebinds every child row even though only one entry was appended at the end.
            childAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Every row uses view type 0, so bindView always receives 0 as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
