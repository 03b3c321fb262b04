// Stand-in for the haibin CalendarView library (not served by Maven Central): only the members this app calls.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

/**
 * What the month and week views share: the cell size, the text baseline and the paints, under the
 * short names the app's views use, and the range tests. A tap on a cell picks that day in the
 * CalendarView that holds the view.
 */
abstract class BaseView(context: Context?) : View(context) {
    /** Cell width, cell height, text baseline within a cell. */
    var mItemWidth = 0
    var mItemHeight = 0
    var mTextBaseLine = 0f

    private fun paint(color: Int, fill: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
        if (fill) style = Paint.Style.FILL
    }

    /** Selected background, scheme mark, and the text paints: selected, today, scheme, in month, in range. */
    val mSelectedPaint = paint(Color.parseColor("#FE7233"), true)
    val mSchemePaint = paint(Color.parseColor("#8B8CFE"), true)
    val mSelectTextPaint = paint(Color.WHITE)
    val mCurDayTextPaint = paint(Color.parseColor("#FE7233"))
    val mSchemeTextPaint = paint(Color.WHITE)
    val Wwwwwwwwwwwwwwwwwwwwwwwwwww = paint(Color.parseColor("#333333"))
    val Wwwwwwwwwwwwwwwwwwwwwwwwwwww = paint(Color.parseColor("#FE7233"))

    internal var calendarView: CalendarView? = null
    internal var days: List<Calendar> = emptyList()

    /** True when the day lies in the picked range (from its start to its end, both included). */
    fun isInRange(calendar: Calendar?): Boolean =
        calendar != null && calendarView?.inRange(calendar) == true

    /** True unless the day is the end of the picked range. */
    fun Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar: Calendar?): Boolean = calendar != calendarView?.rangeEnd

    internal open val rows: Int get() = 6

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Rows are a fixed 48dp here; the library takes the row height from CalendarView's
        // calendar_height attribute.
        setMeasuredDimension(width, (48 * resources.displayMetrics.density).toInt() * rows)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mItemWidth = w / 7
        mItemHeight = if (rows == 0) 0 else h / rows
        val fm = Wwwwwwwwwwwwwwwwwwwwwwwwwww.fontMetrics
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2
        previewHook()
    }

    internal abstract fun previewHook()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every ACTION_UP picks a day here, even one that ends a drag, and long presses are not
        // handled; the library's BaseView picks only on a tap and also handles long presses.
        if (event.action == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            val index = (event.y.toInt() / mItemHeight) * 7 + event.x.toInt() / mItemWidth
            days.getOrNull(index)?.let { calendarView?.pick(it) }
        }
        return true
    }
}

/** A month of six rows; selected days are the picked ones. */
abstract class MonthView(context: Context?) : BaseView(context) {
    abstract fun onDrawText(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean)
    abstract fun onDrawSelected(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean
    abstract fun onDrawScheme(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, y: Int)
    open fun onPreviewHook() {}
    override fun previewHook() = onPreviewHook()

    override fun onDraw(canvas: android.graphics.Canvas) {
        days.forEachIndexed { i, day ->
            val x = (i % 7) * mItemWidth
            val y = (i / 7) * mItemHeight
            val selected = isInRange(day)
            if (selected) onDrawSelected(canvas, day, x, y, day.hasScheme)
            if (day.hasScheme) onDrawScheme(canvas, day, x, y)
            onDrawText(canvas, day, x, y, day.hasScheme, selected)
        }
    }
}

/** A month of six rows drawn as a range: each picked day knows whether its neighbours are picked. */
abstract class RangeMonthView(context: Context?) : BaseView(context) {
    abstract fun onDrawSelected(canvas: android.graphics.Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelectedPre: Boolean, isSelectedNext: Boolean): Boolean
    abstract fun onDrawText(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean)
    abstract fun onDrawScheme(canvas: android.graphics.Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean)
    open fun onPreviewHook() {}
    override fun previewHook() = onPreviewHook()

    override fun onDraw(canvas: android.graphics.Canvas) {
        days.forEachIndexed { i, day ->
            val x = (i % 7) * mItemWidth
            val y = (i / 7) * mItemHeight
            val selected = isInRange(day)
            if (selected) {
                // the second flag: the day before is picked too; the third: the day after is
                onDrawSelected(canvas, day, x, y, day.hasScheme,
                    isInRange(days.getOrNull(i - 1)),
                    isInRange(days.getOrNull(i + 1)))
            }
            if (day.hasScheme) onDrawScheme(canvas, day, x, y, selected)
            onDrawText(canvas, day, x, y, day.hasScheme, selected)
        }
    }
}

/** One row: the week of the first picked day (or of today). */
abstract class WeekView(context: Context?) : BaseView(context) {
    abstract fun onDrawText(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, hasScheme: Boolean, isSelected: Boolean)
    abstract fun onDrawSelected(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int, isSelected: Boolean): Boolean
    abstract fun onDrawScheme(canvas: android.graphics.Canvas, calendar: Calendar?, x: Int)
    open fun onPreviewHook() {}
    override fun previewHook() = onPreviewHook()
    override val rows: Int get() = 1

    override fun onDraw(canvas: android.graphics.Canvas) {
        days.forEachIndexed { i, day ->
            val x = i * mItemWidth
            val selected = isInRange(day)
            if (selected) onDrawSelected(canvas, day, x, true)
            if (day.hasScheme) onDrawScheme(canvas, day, x)
            onDrawText(canvas, day, x, day.hasScheme, selected)
        }
    }
}
