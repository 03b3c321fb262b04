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

/**
 * A week row whose drawing matches the no-select month view. The methods take no y parameter.
 */
class TakeWeekView(context: Context?) : WeekView(context) {
    /**
     * 按照日历布局的大小，确定小圆点的半径。
     */
    var mRadius = 0

    /**
     * 根据日历项的大小更新小圆点的半径。
     */
    override fun Wwwwwwwwwwwwwwwwwwwww() {
        // This is the same 2/7 integer radius as the month views. The style is reset to STROKE,
        // and scheme drawing switches it to fill before it draws.
        super.Wwwwwwwwwwwwwwwwwwwww()
        mRadius = min(Wwwwwwwwwwwwww, Wwwwwwwwwwwww) / 7 * 2
        Wwwwwwwwwwwwwwwwwwwwww.style = Paint.Style.STROKE
    }

    override fun Wwwwwwwwwwwwww(
        canvas: Canvas,
        calendar: Calendar?,
        x: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // y is not a parameter here. It resolves to the view's own y property, so the baseline and
        // cy come out as Float values.
        val baselineY = Wwwwwwwwwwww + y
        val cx = x + Wwwwwwwwwwwww / 2
        val isInRange = Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar)
        val isEndDate = !Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar)
        // The calendar must not be null. Days outside the month get no text.
        if (calendar!!.isInMonth) {
            if (isSelected) {
                canvas.drawText(calendar.day.toString(), cx.toFloat(), baselineY, Wwwwwwwwwwwwwwwwwww)
            } else if (hasScheme) {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baselineY,
                    if (calendar.isToday) Wwwwwwwwwwwwwwwwww else if (calendar.isInMonth && isInRange && isEndDate) Wwwwwwwwwwwwwwwwwwww else Wwwwwwwwwwwwwwwwwwwwwwwwwww
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baselineY,
                    if (calendar.isToday) Wwwwwwwwwwwwwwwwww else if (calendar.isInMonth && isInRange && isEndDate) Wwwwwwwwwwwwwwwwwwwwwwwwwwww else Wwwwwwwwwwwwwwwwwwwwwwwwwww
                )
            }
        }
    }

    /**
     * 选中日期不做任何绘制，始终返回 true
     */
    override fun Wwwwwwwwwwwwwww(canvas: Canvas, calendar: Calendar?, x: Int, isSelected: Boolean): Boolean {
        // Draws nothing and always returns true.
        return true
    }

    override fun Wwwwwwwwwwwwwwww(canvas: Canvas, calendar: Calendar?, x: Int) {
        Wwwwwwwwwwwwwwwwwwwwww.style = Paint.Style.FILL_AND_STROKE
        val cx = x + Wwwwwwwwwwwww / 2
        val cy = y + Wwwwwwwwwwwwww / 2
        // A null or empty scheme list draws nothing.
        if (calendar!!.schemes == null || calendar.schemes.isEmpty()) {
            return
        }
        // Later schemes paint over earlier ones at the same centre. Types other than 0, 1 and 2
        // are skipped.
        for (item in calendar.schemes) {
            if (item.type == 1) {
                Wwwwwwwwwwwwwwwwwwwwww.color = Color.parseColor("#8B8CFE")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), Wwwwwwwwwwwwwwwwwwwwww)
            } else if (item.type == 0) {
                Wwwwwwwwwwwwwwwwwwwwww.color = Color.parseColor("#FF759D")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), Wwwwwwwwwwwwwwwwwwwwww)
            } else if (item.type == 2) {
                Wwwwwwwwwwwwwwwwwwwwww.color = Color.parseColor("#8B8CFE")
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), Wwwwwwwwwwwwwwwwwwwwww)
                val finishCodeIcon = BitmapFactory.decodeResource(
                    resources, R.mipmap.asset_finish_code
                )
                // cy is already a Float because of y, so no conversion is needed. The icon's top
                // sits half its height below the centre.
                canvas.drawBitmap(finishCodeIcon, cx.toFloat(), cy + finishCodeIcon.height / 2,
                    Paint()
                )
            }
        }
    }
}
