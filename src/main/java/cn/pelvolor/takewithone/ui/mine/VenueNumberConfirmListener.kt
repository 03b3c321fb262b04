/*
 * Opens the activity's wheel picker over the free venue numbers, aiming it at the number TextView
 * and starting at the value that view currently shows.
 */
package cn.pelvolor.takewithone.ui.mine

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class VenueNumberConfirmListener(
    private val dialogListener: ShowVenueDialogListener,
    private val numbers: Ref.ObjectRef<List<Int>>,
    private val textView: Ref.ObjectRef<TextView>,
) : View.OnClickListener {
    /**
     * Both refs are read at click time, so the current text is parsed; it must be an integer or
     * toInt throws NumberFormatException.
     */
    override fun onClick(view: View) {
        dialogListener.activity.showWheelPicker(
            numbers.element,
            textView.element,
            textView.element.text.toString().toInt()
        )
    }
}
