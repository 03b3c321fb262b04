/*
 * Click listener that cancels its dialog, whichever view is clicked.
 */
package unnamed

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * 取消弹窗
     */
    override fun onClick(view: View?) {
        dialog.cancel()
    }

}
