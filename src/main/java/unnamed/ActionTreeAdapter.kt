/*
 * Binds a flat list of Action objects as a two-level list: parent entries are category headers
 * showing parentName, and the rest are action rows. An action row shows a selection mark only
 * while editMode is on. It draws a divider only when another action follows in the same category.
 * Its styling and swipe behaviour depend on whether create_user_id is nonzero. Taps are not
 * handled here but passed to onSelectListener and onMoreListener, each with the bound position and
 * Action.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Action
import com.daimajia.swipe.SwipeLayout

/**
 * 列表Adapter
 */
class ActionTreeAdapter(
    layouts: Array<Int>,
    val actions: List<Action>,
    var editMode:Boolean) : BaseListAdapter<Action>(layouts, actions, null) {
    /**
     * Called when the main area of an action row is tapped; while it stays null, taps do nothing.
     */
    var onSelectListener: ((Int, Action) -> Unit)? = null
    /**
     * Called from the swipe-revealed more button, which is wired only for rows with a nonzero
     * create_user_id.
     */
    var onMoreListener: ((Int, Action) -> Unit)? = null


    /**
     * Returns 0 for category rows and 1 for action rows; bindView branches on the same values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (actions[position].isParent) {//分类
            0
        } else { //具体动作
            1
        }
    }

    override fun bindView(holder: ViewHolder, action: Action, position: Int, viewType: Int) {
        when (viewType) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.text).text = action.parentName
            }
            else -> {
                // The selection mark is set in both branches, so a reused row never keeps a mark
                // from another item.
                if (editMode) {
                    holder.itemView.findViewById<ImageView>(R.id.selectImage).visibility =
                        if (action.isSelect) View.VISIBLE else View.GONE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.selectImage).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.text).text = action.name
                // Example: in [parent, A, B, parent, C], A shows a divider, B hides it because a
                // parent follows, and C hides it as the last item.
                val nextIndex = position + 1
                if (nextIndex < actions.size) {
                    if (actions[nextIndex].isParent) {
                        holder.itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    }
                } else {
                    holder.itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                }
                // A nonzero create_user_id enables swipe to expose the more button and gives the
                // name a custom colour with an icon on its right. Both branches reset text colour,
                // drawable and swipe state because the holder may be reused.
                if (action.create_user_id != 0) {

                    holder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).isSwipeEnabled =
                        true
                    // 给按钮绑定事件
                    holder.itemView.findViewById<LinearLayout>(R.id.moreButton).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // position is fixed when the row is bound, so the listener reports
                                // the index the row had at its last bind.
                                onMoreListener?.invoke(position, action)
                            }
                        })
                    holder.itemView.findViewById<TextView>(R.id.text)
                        .setTextColor(Color.parseColor("#FF759D"))
                    val drawable = ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.mipmap.icon_custom_action
                    )
                    holder.itemView.findViewById<TextView>(R.id.text)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)//设置图片位置

                    holder.itemView.findViewById<LinearLayout>(R.id.linearLayout)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onSelectListener?.invoke(position, action)
                            }
                        })
                } else {
                    holder.itemView.findViewById<TextView>(R.id.text)
                        .setTextColor(Color.parseColor("#ffffff"))
                    holder.itemView.findViewById<TextView>(R.id.text)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//设置图片位置
                    holder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).isSwipeEnabled =
                        false
                    holder.itemView.findViewById<LinearLayout>(R.id.linearLayout)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onSelectListener?.invoke(position, action)
                            }
                        })
                }

            }
        }
    }
}
