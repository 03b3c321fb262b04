/*
 * Crops a Picasso bitmap to a circle. It cuts the centred square first, then paints it through a
 * clamped BitmapShader as a filled anti-aliased circle on a new ARGB_8888 bitmap. loadMemberAvatar
 * applies it to member avatars.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

/** Picasso transformation that crops the image to a centred circle. */
class CircleTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        // For a 300×200 source, size is 200 and the square starts at x 50, y 0.
        val squared = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // createBitmap may return the source itself when nothing is cut. Picasso requires the
        // input to be recycled only when a different bitmap is returned.
        if (squared != source) source.recycle()
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)
        squared.recycle()
        return result
    }

    /**
     * Picasso adds this key to its cache key, so circled and plain loads of the same image are
     * cached apart.
     */
    override fun key(): String = "circle"
}

/** The same transformation under the name some callers use. */
typealias CircleTransform = CircleTransformation

/** A member's round avatar: the icon when there is one, else (and while it loads or fails) the man's or woman's placeholder. */
fun ImageView.loadMemberAvatar(iconUrl: String?, sex: Int) {
    val avatar = if (sex == 1) R.drawable.avator_male else R.drawable.avator_female
    if (iconUrl.isNullOrEmpty()) {
        Picasso.get().load(avatar).transform(CircleTransform()).into(this)
    } else {
        Picasso.get().load(iconUrl).placeholder(avatar).error(avatar).transform(CircleTransform()).into(this)
    }
}
