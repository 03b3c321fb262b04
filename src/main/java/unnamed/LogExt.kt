/*
 * Logs the receiver string at debug level under one fixed tag.
 */
package unnamed

import android.util.Log

/** Writes the text to the debug log (the heart-rate calculator's trace). */
fun String.d() {
    Log.d("TakeWithOne", this)
}
