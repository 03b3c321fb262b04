// Stand-in for zloading (not served by Maven Central): only the members this app calls.
package com.zyao89.view.zloading

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A modal loading dialog: a spinning circle (one turn per durationTime seconds) above the hint
 * text, on a rounded background.
 */
class ZLoadingDialog(private val context: Context) {
    /**
     * Stored but never read: this stub always draws the same spinning ring, whereas the library
     * picks its animation from the type.
     */
    private var type = Z_TYPE.SINGLE_CIRCLE
    private var loadingColor = Color.WHITE
    private var hintText: String? = null
    private var hintTextColor = Color.WHITE
    private var durationTime = 1.0
    private var backgroundColor = Color.parseColor("#CC111111")
    private var dialog: Dialog? = null
    private var hintView: TextView? = null
    private var animator: ObjectAnimator? = null

    fun setLoadingBuilder(type: Z_TYPE) = apply { this.type = type }
    fun setLoadingColor(color: Int) = apply { loadingColor = color }
    fun setHintText(text: String?) = apply {
        hintText = text
        hintView?.let { it.text = text; it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE }
    }
    fun setHintTextColor(color: Int) = apply { hintTextColor = color }
    fun setDurationTime(seconds: Double) = apply { durationTime = seconds }
    fun setDialogBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun show(): Dialog {
        val shown = dialog ?: create().also { dialog = it }
        hintView?.let { it.text = hintText; it.visibility = if (hintText.isNullOrEmpty()) View.GONE else View.VISIBLE }
        if (!shown.isShowing) {
            shown.show()
            animator?.start()
        }
        return shown
    }

    fun dismiss() {
        animator?.cancel()
        dialog?.dismiss()
    }

    private fun create(): Dialog {
        val density = context.resources.displayMetrics.density
        val circle = CircleView(context, loadingColor)
        val size = (40 * density).toInt()
        val hint = TextView(context).apply {
            setTextColor(hintTextColor)
            gravity = Gravity.CENTER
            setPadding(0, (10 * density).toInt(), 0, 0)
        }
        hintView = hint
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (20 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply { setColor(backgroundColor); cornerRadius = 8 * density }
            addView(circle, LinearLayout.LayoutParams(size, size))
            addView(hint)
        }
        animator = ObjectAnimator.ofFloat(circle, View.ROTATION, 0f, 360f).apply {
            duration = (durationTime * 1000).toLong().coerceAtLeast(1)
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /** Three quarters of a ring, turned by the animator. */
    private class CircleView(context: Context, color: Int) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = 3 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
        }
        private val oval = RectF()

        override fun onDraw(canvas: Canvas) {
            val inset = paint.strokeWidth
            oval.set(inset, inset, width - inset, height - inset)
            canvas.drawArc(oval, 0f, 270f, false, paint)
        }
    }
}
