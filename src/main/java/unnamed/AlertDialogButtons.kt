/*
 * Declares access to a dialog of type D and lets callers attach positive and negative button
 * handlers to it.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface

@SuppressLint("SupportAnnotationUsage")
interface AlertDialogButtons<D : DialogInterface> {
    fun getDialog(): D

    fun setPositiveButton(text: String, listener: (DialogInterface) -> Unit)

    fun setNegativeButton(text: String, listener: (DialogInterface) -> Unit)
}
