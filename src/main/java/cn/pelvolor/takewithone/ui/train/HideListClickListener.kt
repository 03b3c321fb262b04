/*
 * Hides the list held in the shared holder on each click and changes nothing else.
 */
package cn.pelvolor.takewithone.ui.train

import android.view.View
import android.widget.ListView
import kotlin.jvm.internal.Ref

class HideListClickListener(
    private val listHolder: Ref.ObjectRef<ListView>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listHolder.element.visibility = View.GONE
    }
}
