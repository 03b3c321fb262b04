/*
 * Hides the list held in the shared holder and then cancels the dialog, both on a single click of
 * the view.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View
import android.widget.ListView
import kotlin.jvm.internal.Ref

class DismissListClickListener(
    private val listHolder: Ref.ObjectRef<ListView>,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listHolder.element.visibility = View.GONE
        dialog.cancel()
    }
}
