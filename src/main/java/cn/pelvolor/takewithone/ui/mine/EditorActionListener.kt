/*
 * Consumes every editor action by returning true, so the IME action key triggers no default
 * handling.
 */
package cn.pelvolor.takewithone.ui.mine

import android.view.KeyEvent
import android.widget.TextView

object EditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return true
    }
}
