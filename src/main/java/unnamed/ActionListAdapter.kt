/*
 * Binds each ActionList to a row's radio button, showing its name and isSelect flag, and passes
 * the item and its position to onSelect when a click leaves the button checked.
 */
package unnamed

import android.widget.RadioButton
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.ActionList

class ActionListAdapter(layouts: Array<Int>, val items: List<ActionList>) : BaseListAdapter<ActionList>(layouts,items,null) {
    /**
     * While this is null, checked clicks do nothing.
     */
    var onSelect: ((ActionList, Int) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, t: ActionList, position: Int, itemViewType: Int) {
        holder.itemView.findViewById<RadioButton>(R.id.rb_action).text = t.name
        holder.itemView.findViewById<RadioButton>(R.id.rb_action).isChecked=t.isSelect
        holder.itemView.findViewById<RadioButton>(R.id.rb_action).setOnClickListener {
            if(holder.itemView.findViewById<RadioButton>(R.id.rb_action).isChecked){
                onSelect?.invoke(t,position)
            }
        }
    }
}
