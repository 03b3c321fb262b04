/*
 * Shows a scan-line bitmap that slides down the view on a loop until rectangles are supplied, then
 * stops it and draws a filled green circle at each rectangle's centre. The init block starts the
 * animator, which drives yFraction from 0 to 1 over five seconds through a custom Property. Each
 * step invalidates the view, and onDraw places the bitmap at height times yFraction. setRectList
 * switches to circle mode once it gets a non-empty list, and nothing here switches it back or
 * restarts the scan line.
 */
package cn.pelvolor.takewithone

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Property
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat

class ScanView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var yFraction: Float = 0f
    private var lineAnimator: ObjectAnimator? = null
    private var rects: ArrayList<RectF>? = null
    private val paint = Paint()
    private var bitmapVisible = true
    private lateinit var bitmap: Bitmap

    init {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, android.R.color.holo_green_dark)
        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_scanline)
        animator.start()
    }

    /**
     * Built on first access and cached in lineAnimator, so the cancel in setRectList stops the
     * same instance that init started.
     */
    private val animator: ObjectAnimator
        get() {
            if (lineAnimator == null) {
                // The property forwards to setFloatYFraction, which is private and so is called
                // directly rather than found by reflection.
                lineAnimator = ObjectAnimator.ofFloat(this, object : Property<ScanView, Float>(Float::class.javaObjectType, "floatYFraction") {
                    override fun get(view: ScanView): Float = view.yFraction
                    override fun set(view: ScanView, value: Float) {
                        view.setFloatYFraction(value)
                    }
                }, 0f, 1f)
                lineAnimator?.duration = 5000
                lineAnimator?.repeatCount = ValueAnimator.INFINITE
            }
            return lineAnimator!!
        }


    // 由 ObjectAnimator 通过 "floatYFraction" 属性调用
    @Keep
    private fun setFloatYFraction(fraction: Float) {
        yFraction = fraction
        invalidate()
    }

    fun drawCircles(canvas: Canvas?) {
        // A null or empty list draws no circles.
        if (rects.isNullOrEmpty()) {
            return
        }
        // The radius is fixed at 50 px whatever the rect's size; a rect (100, 200, 300, 400) gives
        // a circle centred at (200, 300).
        rects?.forEach { rect ->
            canvas?.drawCircle(
                rect.left + (rect.right - rect.left) / 2,
                rect.top + (rect.bottom - rect.top) / 2,
                50f,
                paint
            )
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawCircles(canvas)
        if (bitmapVisible) {
            // The bitmap is centred horizontally with its top at height times yFraction, for
            // example y = 500 for height 1000 and fraction 0.5, so near fraction 1 it runs off the
            // bottom.
            canvas?.drawBitmap(
                bitmap,
                (width - bitmap.width) / 2f,
                height * yFraction,
                paint
            )
        }
    }

    fun setRectList(list: ArrayList<RectF>?) {
        rects = list
        // A null or empty list still replaces rects but leaves the scan line running.
        if (rects.isNullOrEmpty().not()) {
            bitmapVisible = false
            animator.cancel()
            invalidate()
        }
    }
}
