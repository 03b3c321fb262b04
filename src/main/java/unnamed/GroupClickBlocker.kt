/*
 * Returns true for every group click, marking it handled so groups never toggle on tap.
 */
package unnamed

import android.view.View
import android.widget.ExpandableListView

object GroupClickBlocker : ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        return true // consume the click
    }
}
