/*
 * Draws month cells for a range-selecting calendar. onDrawSelected paints the selection as circles
 * at the range ends joined by a band through the days between, choosing the pieces from whether
 * the neighbouring days are selected. onDrawScheme paints a fixed-color dot on scheme days, and
 * onDrawText picks the day number's paint. onPreviewHook sets mRadius from the cell size, and both
 * the band and the circles depend on it. Days with a type 1 scheme get the asset_finish_code icon
 * from both the selected and the scheme path.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import cn.pelvolor.takewithone.R
import com.haibin.calendarview.RangeMonthView
import kotlin.math.min

import unnamed.ListUtil

import com.haibin.calendarview.Calendar

class TakeMonthView(context: Context?) : RangeMonthView(context) {
    /**
     * 按照日历布局的大小，确定小圆点的半径。
     */
    var mRadius = 0

    /**
     * Selected 与 InRange的背景
     *
     * @param canvas     canvas
     * @param calendar   日历Calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否有标记
     * @param isSelectedPre  上一个日期是否选中
     * @param isSelectedNext 下一个日期是否选中
     * @return 始终返回 false
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelectedPre: Boolean,
        isSelectedNext: Boolean
    ): Boolean {
        // With a 100 by 80 cell at x 0, y 0, cx is 50 and cy 40; mRadius is 80 / 7 * 2 = 22, so
        // the band runs from y 18 to 62, the same height as the circle's diameter.
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        // There are four cases. A day whose neighbours before and after are both picked gets a
        // full-width band. One with only the day before picked gets the left half of the band
        // plus a circle. One with only the day after picked gets the right half plus a circle.
        // Any other day gets only a circle.
        if (isSelectedPre) {
            if (isSelectedNext) {
                //绘制整格的范围背景
                mSelectedPaint.color = Color.parseColor("#FFCAB2")
                // The full band spans the whole cell width so it joins the bands of both
                // neighbours without a gap.
                canvas.drawRect(
                    x.toFloat(),
                    (cy - mRadius).toFloat(),
                    (x + mItemWidth).toFloat(),
                    (cy + mRadius).toFloat(),
                    mSelectedPaint
                )
                // The hasScheme and isEmpty checks keep ListUtil.first from being given an empty
                // list; only the scheme it returns decides whether the icon is drawn.
                if (hasScheme && !calendar.schemes.isEmpty()) {
                    if (ListUtil.first(calendar.schemes).type == 1) {
                        val finishCodeIcon = BitmapFactory.decodeResource(
                            resources, R.mipmap.asset_finish_code
                        )
                        canvas.drawBitmap(
                            finishCodeIcon,
                            cx.toFloat(),
                            (cy + finishCodeIcon.height / 2).toFloat(),
                            Paint()
                        )
                    }
                }
            } else {
                mSelectedPaint.color = Color.parseColor("#FFCAB2")
                // Left half only, from the cell edge to cx, so the band ends under the circle
                // drawn next.
                canvas.drawRect(
                    x.toFloat(),
                    (cy - mRadius).toFloat(),
                    cx.toFloat(),
                    (cy + mRadius).toFloat(),
                    mSelectedPaint
                )
                // The circle is drawn after the band so it covers the band's inner end.
                mSelectedPaint.color = Color.parseColor("#FE7233")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSelectedPaint)
                if (hasScheme && !calendar.schemes.isEmpty()) {
                    if (ListUtil.first(calendar.schemes).type == 1) {
                        val finishCodeIcon = BitmapFactory.decodeResource(
                            resources, R.mipmap.asset_finish_code
                        )
                        canvas.drawBitmap(
                            finishCodeIcon,
                            cx.toFloat(),
                            (cy + finishCodeIcon.height / 2).toFloat(),
                            Paint()
                        )
                    }
                }
            }
        } else if (isSelectedNext) {
            mSelectedPaint.color = Color.parseColor("#FFCAB2")
            // Right half only, from cx to the cell's right edge, meeting the band of the next
            // selected day.
            canvas.drawRect(
                cx.toFloat(),
                (cy - mRadius).toFloat(),
                (x + mItemWidth).toFloat(),
                (cy + mRadius).toFloat(),
                mSelectedPaint
            )
            mSelectedPaint.color = Color.parseColor("#FE7233")
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSelectedPaint)
            if (hasScheme && !calendar.schemes.isEmpty()) {
                if (ListUtil.first(calendar.schemes).type == 1) {
                    val finishCodeIcon = BitmapFactory.decodeResource(
                        resources, R.mipmap.asset_finish_code
                    )
                    canvas.drawBitmap(
                        finishCodeIcon,
                        cx.toFloat(),
                        (cy + finishCodeIcon.height / 2).toFloat(),
                        Paint()
                    )
                }
            }
        } else {
            // A day with neither neighbour selected, such as a lone picked day, gets the circle
            // alone.
            mSelectedPaint.color = Color.parseColor("#FE7233")
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSelectedPaint)
            if (hasScheme && !calendar.schemes.isEmpty()) {
                if (ListUtil.first(calendar.schemes).type == 1) {
                    val finishCodeIcon = BitmapFactory.decodeResource(
                        resources, R.mipmap.asset_finish_code
                    )
                    canvas.drawBitmap(
                        finishCodeIcon,
                        cx.toFloat(),
                        (cy + finishCodeIcon.height / 2).toFloat(),
                        Paint()
                    )
                }
            }
        }
        // Returns false after drawing, unlike the other views here, which return true and draw
        // nothing.
        return false
    }

    /**
     * 日期文字绘制
     *
     * @param canvas  canvas
     * @param calendar  日历calendar
     * @param x 日历Card x起点坐标
     * @param y 日历Card y起点坐标
     * @param hasScheme 是否有标记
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
        // isInRange and the negated Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww result together choose the
        // in-range text paints below.
        val isInRange = isInRange(calendar)
        val isEndDate = !Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar)
        // Only days of the shown month get text; a selected day always takes mSelectTextPaint,
        // ahead of the today and scheme paints.
        if (calendar!!.isInMonth) {
            if (isSelected) {
                canvas.drawText(calendar.day.toString(), cx.toFloat(), baselineY, mSelectTextPaint)
            } else if (hasScheme) {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baselineY,
                    if (calendar.isToday) mCurDayTextPaint else if (calendar.isInMonth && isInRange && isEndDate) mSchemeTextPaint else Wwwwwwwwwwwwwwwwwwwwwwwwwww
                )
            } else {
                // Without a scheme, an in-range day with isEndDate true takes
                // Wwwwwwwwwwwwwwwwwwwwwwwwwwww instead of mSchemeTextPaint; today still takes
                // mCurDayTextPaint first.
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
     * 绘制标记日期的圆点及图标
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean) {
        // Color and fill are set on every call, overriding the STROKE from onPreviewHook, and do
        // not depend on the scheme type.
        mSchemePaint.color = Color.parseColor("#8B8CFE")
        mSchemePaint.style = Paint.Style.FILL_AND_STROKE
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        // The dot is drawn before the empty check, so a day with an empty scheme list still gets
        // one.
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSchemePaint)
        if (calendar.schemes.isEmpty()) {
            return
        }
        val item = ListUtil.first(calendar.schemes)
        // Each type 1 scheme draws the icon at the same spot, half its height below the centre, so
        // repeats stack exactly.
        for (item in calendar.schemes) {
            if (item.type == 1) {
                val finishCodeIcon = BitmapFactory.decodeResource(
                    resources, R.mipmap.asset_finish_code
                )
                canvas.drawBitmap(
                    finishCodeIcon,
                    cx.toFloat(),
                    (cy + finishCodeIcon.height / 2).toFloat(),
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
        // Integer math truncates before doubling: a 90 by 90 cell gives 90 / 7 = 12, so a radius
        // of 24.
        mRadius = min(mItemHeight, mItemWidth) / 7 * 2
        mSchemePaint.style = Paint.Style.STROKE
    }
}
