/*
 * A crop reports success with a bitmap or failure with a throwable that may be null.
 */
package cn.pelvolor.takewithone.ui

import android.graphics.Bitmap

/** Told with the part of the picture inside the crop frame, or why it could not be cut. */
interface BitmapCropCallback {
    fun onBitmapCropped(bitmap: Bitmap)
    fun onCropFailed(e: Throwable?)
}
