/*
 * Callbacks of the crop flow: a saved picture's Uri or save error, and a load failure.
 */
package unnamed

import android.net.Uri

/** Told when the cropped picture has been written (to uri) or could not be. */
interface BitmapSaveCallback {
    fun onSaveSuccess(uri: Uri)
    fun onSaveFailed(e: Throwable)
}

/** Told when the picture to crop could not be loaded. */
interface ImageErrorCallback {
    fun onLoadFailed(e: Throwable?)
}
