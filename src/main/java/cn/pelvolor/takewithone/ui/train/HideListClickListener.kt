package cn.pelvolor.takewithone.ui.train

import android.view.View
import android.widget.ListView
import unnamed.ObjectRef

/**
 * Hides the shared list and leaves any dialog open.
 */
class HideListClickListener(
    private val listHolder: ObjectRef<ListView>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Looks up the current list in the holder when clicked.
        listHolder.element.visibility = View.GONE
    }
}
