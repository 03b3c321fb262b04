/*
 * Draws month cells for the calendar library without any selection highlight. onPreviewHook sizes
 * mRadius from the cell size, onDrawScheme paints a filled dot per scheme at that radius, and
 * onDrawText picks the day number's paint from selection, scheme, today and range state.
 * onDrawSelected draws nothing, so a selected day differs only through mSelectTextPaint.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import cn.pelvolor.takewithone.R
import com.haibin.calendarview.MonthView
import kotlin.math.min

import com.haibin.calendarview.Calendar

class TakeMonthNoSelectView(context: Context?) : MonthView(context) {
    /**
     * 按照日历布局的大小，确定小圆点的半径。
     */
    var mRadius = 0

    /**
     * 绘制日期文字
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2
        val isInRange = isInRange(calendar)
        val isEndDate = !Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar)
        // Days outside the shown month get no text at all.
        if (calendar!!.isInMonth) {
            if (isSelected) {
                canvas.drawText(calendar.day.toString(), cx.toFloat(), baselineY, mSelectTextPaint)
            } else if (hasScheme) {
                // Paint order: today wins, then an in-range day with isEndDate true takes
                // mSchemeTextPaint, and every other day takes Wwwwwwwwwwwwwwwwwwwwwwwwwww.
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baselineY,
                    if (calendar.isToday) mCurDayTextPaint else if (calendar.isInMonth && isInRange && isEndDate) mSchemeTextPaint else Wwwwwwwwwwwwwwwwwwwwwwwwwww
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baselineY,
                    if (calendar.isToday) mCurDayTextPaint else if (calendar.isInMonth && isInRange && isEndDate) Wwwwwwwwwwwwwwwwwwwwwwwwwwww else Wwwwwwwwwwwwwwwwwwwwwwwwwww
                )
            }
        }
    }

    /**
     * 选中日期不做任何绘制
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     * @return 始终返回 true
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar?, x: Int, y: Int) {
        // FILL_AND_STROKE here overrides the STROKE set in onPreviewHook, so scheme dots come out
        // solid.
        mSchemePaint.style = Paint.Style.FILL_AND_STROKE
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        if (calendar!!.schemes == null || calendar.schemes.isEmpty()) {
            return
        }
        // Each scheme draws a circle at the same centre and radius, so with several schemes the
        // last one's color shows; types 1 and 2 share a color, type 0 has its own, and other types
        // draw nothing.
        for (item in calendar.schemes) {
            if (item.type == 1) {
                mSchemePaint.color = Color.parseColor("#8B8CFE")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSchemePaint)
            } else if (item.type == 0) {
                mSchemePaint.color = Color.parseColor("#FF759D")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSchemePaint)
            } else if (item.type == 2) {
                mSchemePaint.color = Color.parseColor("#8B8CFE")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSchemePaint)
                val finishCodeIcon = BitmapFactory.decodeResource(
                    resources, R.mipmap.asset_finish_code
                )
                // The icon's top-left corner sits at the cell centre x and half its height below
                // the centre: with cx 50, cy 40 and a 20 px icon it starts at (50, 50).
                canvas.drawBitmap(finishCodeIcon, cx.toFloat(), (cy + finishCodeIcon.height / 2).toFloat(),
                    Paint()
                )
            }
        }
    }

    /**
     * 根据日历项的大小更新小圆点的半径。
     */
    override fun onPreviewHook() {
        super.onPreviewHook()
        // Dividing before multiplying truncates: a 100 by 120 cell gives 100 / 7 = 14, then a
        // radius of 28.
        mRadius = min(mItemHeight, mItemWidth) / 7 * 2
        mSchemePaint.style = Paint.Style.STROKE
    }
}
