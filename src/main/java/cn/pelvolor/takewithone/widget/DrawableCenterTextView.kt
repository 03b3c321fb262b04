/*
 * Centres a left compound drawable and its text as one group by shifting the canvas before the
 * normal TextView drawing runs.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 自定义TextView，使Drawable与文本一起居中显示
 */
class DrawableCenterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    override fun onDraw(canvas: Canvas) {
        // 获取所有Drawable
        val drawables = compoundDrawables
        // 只处理第一个Drawable（left）
        if (drawables != null && drawables.isNotEmpty()) {
            val drawableLeft = drawables[0]
            if (drawableLeft != null) {
                // 计算文本的宽度
                val textWidth = paint.measureText(text.toString())
                // 获取 Drawable 的间距和宽度
                val drawablePadding = compoundDrawablePadding
                val drawableWidth = drawableLeft.intrinsicWidth
                // Drawable 和文本的总宽度
                val totalWidth = textWidth + drawableWidth + drawablePadding
                // 计算居中的偏移
                val left = (width - totalWidth) / 2
                // 设置绘制的起始位置
                canvas.translate(left, 0f)
            }
        }
        // 调用父类的绘制方法，绘制文本和 Drawable
        super.onDraw(canvas)
    }
}
