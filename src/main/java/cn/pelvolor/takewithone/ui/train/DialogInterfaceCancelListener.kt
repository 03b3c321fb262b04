/*
 * Dialog button listener that cancels whichever dialog invoked it; a null dialog is ignored.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.DialogInterface

class DialogInterfaceCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.cancel()
    }
}
