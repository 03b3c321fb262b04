/*
 * Limits decoded bitmaps to the screen width before Picasso shows them.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Picasso transformation for plain (not circular) images: an image wider than the screen is
 * scaled down to the screen width, keeping its aspect ratio; a smaller one is left as it is.
 */
class ImageTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val maxWidth = Resources.getSystem().displayMetrics.widthPixels
        if (maxWidth <= 0 || source.width <= maxWidth) return source
        // Long math avoids overflow. For example, 4000x3000 on a 1080-wide screen gives
        // 3000*1080/4000 = 810, and a result of 0 for a very thin image becomes 1.
        val height = (source.height.toLong() * maxWidth / source.width).toInt().coerceAtLeast(1)
        val result = Bitmap.createScaledBitmap(source, maxWidth, height, true)
        if (result != source) source.recycle()
        return result
    }

    override fun key(): String = "image-max-width"
}
