/*
 * Cuts the centred square out of a bitmap; a 400×300 image gives the 300×300 region starting at x
 * 50.
 */
package unnamed

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Picasso transformation that crops the image to its centred square, for square thumbnails. */
class CropTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val result = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // createBitmap returns the source itself when nothing is cut, and Picasso wants the source
        // recycled only when a new bitmap is returned.
        if (result != source) source.recycle()
        return result
    }

    override fun key(): String = "crop"
}
