// Stand-in for AAChartCore-Kotlin (not served by Maven Central): only the members this app calls.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Draws the line series of an AAChartModel on its background colour: each series in its theme
 * colour, scaled together between the smallest and largest value, with optional grid lines, value
 * labels, markers and a legend.
 */
class AAChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var model: AAChartModel? = null
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2 * density }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density; color = Color.GRAY }

    /**
     * Draws directly with Canvas; the library's AAChartView is a WebView that renders the model
     * with Highcharts.
     */
    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        model = chartModel
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val model = model ?: return
        // Color.parseColor accepts only hex and a few colour names and throws on anything else,
        // such as rgba() strings, which the library hands on to Highcharts.
        model.backgroundColor?.let { canvas.drawColor(Color.parseColor(it)) }
        val values = model.series.map { series -> series.data.map { (it as? Number)?.toFloat() ?: 0f } }
        val all = values.flatten()
        if (all.isEmpty()) return
        val min = all.minOrNull()!!
        val range = (all.maxOrNull()!! - min).takeIf { it > 0f } ?: 1f
        val pad = 12 * density
        val legendHeight = if (model.legendEnabled) textPaint.textSize + pad else 0f
        val left = pad
        val top = pad
        val w = width - 2 * pad
        val h = height - 2 * pad - legendHeight
        if (model.yAxisGridLineWidth > 0f) {
            linePaint.color = Color.LTGRAY
            linePaint.strokeWidth = model.yAxisGridLineWidth * density
            for (i in 0..4) canvas.drawLine(left, top + h * i / 4, left + w, top + h * i / 4, linePaint)
        }
        linePaint.strokeWidth = 2 * density
        values.forEachIndexed { index, points ->
            val color = Color.parseColor(model.colorsTheme[index % model.colorsTheme.size].toString())
            linePaint.color = color
            fillPaint.color = color
            val step = if (points.size > 1) w / (points.size - 1) else 0f
            val path = Path()
            points.forEachIndexed { i, v ->
                val x = left + step * i
                val y = top + h - (v - min) / range * h
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                if (model.markerRadius > 0f) canvas.drawCircle(x, y, model.markerRadius * density, fillPaint)
                if (model.dataLabelsEnabled) canvas.drawText(v.toString(), x, y - 4 * density, textPaint)
            }
            canvas.drawPath(path, linePaint)
            if (model.legendEnabled) {
                val x = left + index * w / values.size
                canvas.drawText(model.series[index].name ?: "", x, height - pad, textPaint.apply { this.color = color })
                textPaint.color = Color.GRAY
            }
        }
    }
}
