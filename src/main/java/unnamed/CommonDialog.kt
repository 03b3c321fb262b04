/*
 * Wraps an AlertDialog.Builder. createMessageDialog sets the message, runs init so buttons can be
 * added, and returns the wrapper. show must then be called to build and display the dialog.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A message dialog built in one call: the message, then the buttons added in the init block. Each
 * button runs its action and closes the dialog.
 */
class CommonDialog private constructor(context: Context, message: String) {

    private val builder = AlertDialog.Builder(context).setMessage(message)

    fun addNegativeButton(text: String, action: () -> Unit) {
        builder.setNegativeButton(text) { dialog, _ ->
            action()
            dialog.dismiss()
        }
    }

    fun addPositiveButton(text: String, action: () -> Unit) {
        builder.setPositiveButton(text) { dialog, _ ->
            action()
            dialog.dismiss()
        }
    }

    /**
     * Each call builds and shows a new dialog from the same builder.
     */
    fun show(): AlertDialog = builder.show()

    companion object {
        fun createMessageDialog(context: Context, message: String, init: (CommonDialog) -> Unit): CommonDialog =
            CommonDialog(context, message).also(init)
    }
}
