/*
 * Draws a week row for the calendar library with no selection highlight. onPreviewHook derives
 * mRadius from the cell size, onDrawScheme draws a filled dot per scheme colored by type and adds
 * the asset_finish_code icon for type 2, and onDrawText picks the day number's paint.
 * onDrawSelected draws nothing, so selection shows only as mSelectTextPaint on the text.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import cn.pelvolor.takewithone.R
import com.haibin.calendarview.WeekView
import kotlin.math.min

import com.haibin.calendarview.Calendar

class TakeWeekView(context: Context?) : WeekView(context) {
    /**
     * 按照日历布局的大小，确定小圆点的半径。
     */
    var mRadius = 0

    /**
     * 根据日历项的大小更新小圆点的半径。
     */
    override fun onPreviewHook() {
        super.onPreviewHook()
        // For an 80 by 60 cell, 60 / 7 = 8 and the radius is 16.
        mRadius = min(mItemHeight, mItemWidth) / 7 * 2
        mSchemePaint.style = Paint.Style.STROKE
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar?,
        x: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2
        val isInRange = isInRange(calendar)
        val isEndDate = !Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar)
        // Days outside the current month get no number; among the rest, selection outranks scheme,
        // and today outranks the range-based paints.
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
     * 选中日期不做任何绘制，始终返回 true
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, isSelected: Boolean): Boolean {
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar?, x: Int) {
        // FILL_AND_STROKE overrides the STROKE from onPreviewHook on each call, so the dots are
        // solid.
        mSchemePaint.style = Paint.Style.FILL_AND_STROKE
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        // A null or empty scheme list leaves the cell without a dot.
        if (calendar!!.schemes == null || calendar.schemes.isEmpty()) {
            return
        }
        // All schemes share one centre and radius, so the last matching one covers earlier dots;
        // types outside 0 to 2 draw nothing.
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
                // The icon's left edge is at the cell centre and its top half its height below the
                // centre.
                canvas.drawBitmap(finishCodeIcon, cx.toFloat(), cy + finishCodeIcon.height / 2,
                    Paint()
                )
            }
        }
    }
}
