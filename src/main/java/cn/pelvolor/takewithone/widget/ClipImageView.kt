/*
 * Shows an image behind a fixed frame centred in the view; one finger drags it and two fingers
 * pinch-zoom it, and the part inside the frame can be cut out. Touches update a private Matrix
 * that onDraw applies to the picture only, and the overlay and border are then drawn unmoved on
 * top. crop() inverts the combined matrices to map the frame back into bitmap pixels. CropRequest
 * wraps cropping in a callback, and SaveRequest wraps a JPEG write on its own thread.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import cn.pelvolor.takewithone.ui.BitmapCropCallback
import unnamed.BitmapSaveCallback
import java.io.File
import android.view.ScaleGestureDetector
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import kotlin.math.max
import kotlin.math.min

class ClipImageView : ImageView {

    interface OnSaveClipImageListener {
    }

    /**
     * Frame size in pixels; layout shrinks it to the measured view size, and a change made after
     * the view is attached triggers a redraw.
     */
    var clipWidth  = 300
        set(value) {
            field = value
            if (isAttachedToWindow) postInvalidate()
        }
    var clipHeight = 300
        set(value) {
            field = value
            if (isAttachedToWindow) postInvalidate()
        }
    /**
     * Zoom limits; with both left at 1, every pinch is clamped back to 1, so zooming is off unless
     * the attributes set them.
     */
    var maxScale   = 1.0f
    var minScale   = 1.0f
    private var borderColor = 0xff000000.toInt()
    private var lastTouchX   = 0.0f
    private var lastTouchY   = 0.0f
    private var scale        = 1.0f
    /**
     * A pinch clears this, so the finger left after a pinch moves nothing until a new down event.
     */
    private var dragging     = false

    /**
     * Reads the styled attributes, keeping the current values as defaults for any that are not
     * given; clip_size sets both the frame width and the frame height.
     */
    fun loadAttributes(attributeSet: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ClipImageView)

        clipWidth   = typedArray.getDimensionPixelOffset(R.styleable.ClipImageView_clip_size, clipWidth)
        clipHeight   = typedArray.getDimensionPixelOffset(R.styleable.ClipImageView_clip_size, clipHeight)
        borderColor = typedArray.getColor(R.styleable.ClipImageView_clip_border_color, borderColor)
        minScale    = typedArray.getFloat(R.styleable.ClipImageView_clip_min_scale, minScale)
        maxScale    = typedArray.getFloat(R.styleable.ClipImageView_clip_max_scale, maxScale)

        typedArray.recycle()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeJoin = Paint.Join.ROUND }
    private val matrix = Matrix()

    private fun drawBorder(canvas: Canvas) {
        paint.apply {
            style = Paint.Style.FILL_AND_STROKE
            color = borderColor
            strokeWidth = 4.0f
        }

        // The border is pushed outward by half the stroke, so the line sits just outside the
        // frame; with a 1080-pixel-wide view and a 300-pixel frame, x0 = 540 - 150 - 2 = 388 and
        // x1 = 692.
        val halfStrokeWidth = paint.strokeWidth / 2

        val centerX = width / 2
        val centerY = height / 2

        val x0 = centerX - clipWidth / 2 - halfStrokeWidth
        val y0 = centerY - clipHeight / 2 - halfStrokeWidth
        val x1 = centerX + clipWidth / 2 + halfStrokeWidth
        val y1 = centerY + clipHeight / 2 + halfStrokeWidth

        canvas.apply {
            drawLine(x0, y0, x1, y0, paint)
            drawLine(x1, y0, x1, y1, paint)
            drawLine(x0, y1, x1, y1, paint)
            drawLine(x0, y0, x0, y1, paint)
        }
    }

    /**
     * Covers all but the frame with four translucent rectangles: full-width bands above and below
     * it, and strips to its left and right.
     */
    private fun drawOverlay(canvas: Canvas) {
        paint.apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#A0000000")
        }
        canvas.drawRect(0.0f,
            0.0f,
            width.toFloat(),
            (height / 2 - clipHeight / 2).toFloat(),
            paint)
        canvas.drawRect((width / 2 + clipWidth / 2).toFloat(),
            (height / 2 - clipHeight / 2).toFloat(),
            width.toFloat(),
            (height / 2 + clipHeight / 2).toFloat(),
            paint)
        canvas.drawRect(0.0f,
            (height / 2 + clipHeight / 2).toFloat(),
            width.toFloat(),
            height.toFloat(),
            paint)
        canvas.drawRect(0.0f,
            (height / 2 - clipHeight / 2).toFloat(),
            (width / 2 - clipWidth / 2).toFloat(),
            (height / 2 + clipHeight / 2).toFloat(),
            paint)
    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            val scaleFactor = detector?.scaleFactor ?: 1F

            // The raw new zoom is clamped with maxScale when it is at least 1, and with minScale
            // when it is below 1.
            var value = scale * scaleFactor

            value = if (value >= 1) {
                min(maxScale, value)
            } else {
                max(minScale, value)
            }

            // Both branches equal value / scale, the factor that takes the matrix from the old
            // total zoom to the clamped one; from 1.8 with a pinch of 1.5 and maxScale 2, value is
            // 2 and the step is about 1.11.
            val scaleStep = if (value > scale) {
                (1 + (value - scale) / scale) // 放大时
            } else {
                (1 - (scale - value) / scale) // 缩小时
            }

            matrix.postScale(scaleStep, scaleStep, detector?.focusX ?: 0F, detector?.focusY ?: 0F)
            postInvalidate()

            this@ClipImageView.scale = value

            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            super.onScaleEnd(detector)
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, scaleListener)

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        // Keeps the frame no larger than the view, so the overlay and the crop rectangle stay
        // inside it.
        if (clipWidth > measuredWidth)  clipWidth  = measuredWidth
        if (clipHeight > measuredHeight) clipHeight = measuredHeight
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // The matrix is applied only between save and restoreToCount, so the picture moves
            // while the overlay and border stay fixed in view coordinates.
            val count = saveCount
            save()
            concat(this@ClipImageView.matrix)
            super.onDraw(canvas)
            restoreToCount(count)

            drawOverlay(this)
            drawBorder(this)
        }
    }

    var onsaveClipImageListener: OnSaveClipImageListener? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val pointCount = event?.pointerCount ?: 1
        // Events with two or more pointers go only to the scale detector and stop any drag.
        if (pointCount >= 2) {
            dragging = false
            return scaleDetector.onTouchEvent(event)
        }

        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                lastTouchX = event.x
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging && event.pointerCount == 1) {
                    val dx = event.x - lastTouchX
                    val dy = event.y - lastTouchY

                    matrix.postTranslate(dx, dy)

                    lastTouchX = event.x
                    lastTouchY = event.y

                    postInvalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                dragging = false
            }
        }

        return true
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        attrs?.let { loadAttributes(it) }

        setBackgroundColor(Color.WHITE)
    }


    private var compressQuality = 100

    /** The JPEG quality (0-100) that save writes. */
    fun setCompressQuality(quality: Int) {
        compressQuality = quality
    }

    /** The part of the shown picture (as moved and zoomed) that lies inside the frame; null without a picture. */
    fun crop(): Bitmap? {
        val source = (drawable as? BitmapDrawable)?.bitmap ?: return null
        // The bitmap reaches the screen through imageMatrix followed by the gesture matrix;
        // inverting that product maps the frame back into bitmap pixels.
        val shown = Matrix(imageMatrix).apply { postConcat(matrix) }
        val back = Matrix()
        // A matrix that cannot be inverted, for example one scaled to zero, yields no crop.
        if (!shown.invert(back)) return null
        val frame = RectF((width - clipWidth) / 2f, (height - clipHeight) / 2f, (width + clipWidth) / 2f, (height + clipHeight) / 2f)
        frame.offset(-paddingLeft.toFloat(), -paddingTop.toFloat())
        back.mapRect(frame)
        // Truncates the mapped rectangle and clamps it to the bitmap; with imageMatrix as the
        // identity and a 2x gesture zoom about the origin, a frame from 390 to 690 maps to pixels
        // 195 to 345.
        val cut = Rect(frame.left.toInt().coerceAtLeast(0), frame.top.toInt().coerceAtLeast(0),
            frame.right.toInt().coerceAtMost(source.width), frame.bottom.toInt().coerceAtMost(source.height))
        if (cut.width() <= 0 || cut.height() <= 0) return null
        return Bitmap.createBitmap(source, cut.left, cut.top, cut.width(), cut.height())
    }

    /** crop(source).execute(callback): the shown picture of source, cut to the frame. */
    fun crop(source: Uri?) = CropRequest()

    inner class CropRequest {
        // Runs on the calling thread, so the callback fires before execute returns.
        fun execute(callback: BitmapCropCallback) {
            val bitmap = crop()
            if (bitmap != null) callback.onBitmapCropped(bitmap) else callback.onCropFailed(IllegalStateException("no picture to crop"))
        }
    }

    /** save(bitmap).execute(uri, callback): writes the bitmap as a JPEG to uri (a new cache file when null) off the main thread. */
    fun save(bitmap: Bitmap) = SaveRequest(bitmap)

    inner class SaveRequest(private val bitmap: Bitmap) {
        fun execute(target: Uri?, callback: BitmapSaveCallback) {
            // Created on the calling thread, so both outcomes reach the callback on the main
            // thread.
            val main = Handler(Looper.getMainLooper())
            Thread {
                try {
                    val uri = target ?: Uri.fromFile(File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
                    // File URIs are written directly, creating any missing parent folders. Other
                    // URIs go through the content resolver, where a null stream throws and is
                    // reported as a failure.
                    val out = if (uri.scheme == "file") File(uri.path!!).apply { parentFile?.mkdirs() }.outputStream()
                    else context.contentResolver.openOutputStream(uri)!!
                    out.use { bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, it) }
                    main.post { callback.onSaveSuccess(uri) }
                } catch (e: Exception) {
                    main.post { callback.onSaveFailed(e) }
                }
            }.start()
        }
    }
}
