// Stand-in for the haibin CalendarView library (not served by Maven Central): only the members this app calls.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Shows one month through the month view class named by app:month_view (and, when app:week_view is
 * given, the picked week below it through that class). Days put in with setSchemeDate carry their
 * marks; taps pick a range: the first tap starts it, a later day ends it, an earlier day starts it
 * again. scrollToPre/scrollToNext turn the month and tell the month listener.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val today = java.util.Calendar.getInstance()
    /**
     * Unlike the library, whose getCurYear and getCurMonth give today's year and month, these
     * follow the shown month, and scrollToPre and scrollToNext change them.
     */
    var curYear = today.get(java.util.Calendar.YEAR)
        private set
    var curMonth = today.get(java.util.Calendar.MONTH) + 1
        private set
    internal var rangeStart: Calendar? = null
    internal var rangeEnd: Calendar? = null
    private val marks = HashMap<String, Calendar>()
    private var monthListener: OnMonthChangeListener? = null
    private var rangeListener: OnCalendarRangeSelectListener? = null
    private val views = mutableListOf<BaseView>()

    init {
        orientation = VERTICAL
        // The library keeps its week view hidden unless a CalendarLayout folds the month into a
        // week; this stub always stacks the two views, with the week under the month.
        for (name in listOf("month_view", "week_view")) {
            val cls = attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", name) ?: continue
            val view = Class.forName(cls).getConstructor(Context::class.java).newInstance(context) as BaseView
            view.calendarView = this
            views.add(view)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        refresh()
    }

    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnCalendarRangeSelectListener {
        /**
         * This stub never calls onCalendarSelectOutOfRange or onSelectOutOfRange, because it keeps
         * no minimum or maximum date and no limit on range size; those limits are when the library
         * calls them.
         */
        fun onCalendarSelectOutOfRange(calendar: Calendar?)
        fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean)
        fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean)
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthListener = listener
    }

    fun setOnCalendarRangeSelectListener(listener: OnCalendarRangeSelectListener) {
        rangeListener = listener
    }

    /** The marked days, keyed by Calendar.toString() (yyyyMMdd). */
    fun setSchemeDate(map: Map<String, Calendar>?) {
        marks.clear()
        map?.let { marks.putAll(it) }
        refresh()
    }

    fun scrollToPre() = turn(-1)

    fun scrollToNext() = turn(1)

    private fun turn(step: Int) {
        val c = java.util.Calendar.getInstance()
        c.clear()
        c.set(curYear, curMonth - 1 + step, 1)
        curYear = c.get(java.util.Calendar.YEAR)
        curMonth = c.get(java.util.Calendar.MONTH) + 1
        refresh()
        monthListener?.onMonthChange(curYear, curMonth)
    }

    private fun day(c: java.util.Calendar, inMonth: Boolean) = Calendar().apply {
        year = c.get(java.util.Calendar.YEAR)
        month = c.get(java.util.Calendar.MONTH) + 1
        day = c.get(java.util.Calendar.DAY_OF_MONTH)
        timeMillis = c.timeInMillis
        isInMonth = inMonth
        CalendarUtil.fillLunar(this)
        marks[toString()]?.let { marked -> schemes.addAll(marked.schemes); hasScheme = true }
    }

    /** The 42 cells of the shown month (from the Sunday before its first day) and the picked week. */
    private fun refresh() {
        val c = java.util.Calendar.getInstance()
        c.clear()
        c.set(curYear, curMonth - 1, 1)
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1))
        val month = List(42) { day(c, c.get(java.util.Calendar.MONTH) + 1 == curMonth).also { c.add(java.util.Calendar.DAY_OF_MONTH, 1) } }
        val anchor = rangeStart ?: month.first { it.isToday || (it.isInMonth && it.day == 1) }
        val w = java.util.Calendar.getInstance()
        w.clear()
        w.set(anchor.year, anchor.month - 1, anchor.day)
        w.add(java.util.Calendar.DAY_OF_MONTH, -(w.get(java.util.Calendar.DAY_OF_WEEK) - 1))
        val week = List(7) { day(w, true).also { w.add(java.util.Calendar.DAY_OF_MONTH, 1) } }
        for (view in views) {
            view.days = if (view is WeekView) week else month
            view.invalidate()
        }
    }

    internal fun inRange(day: Calendar): Boolean {
        val start = rangeStart ?: return false
        val end = rangeEnd ?: return day == start
        return day >= start && day <= end
    }

    internal fun pick(day: Calendar) {
        val start = rangeStart
        if (start == null || rangeEnd != null || day < start) {
            rangeStart = day
            rangeEnd = null
            refresh()
            rangeListener?.onCalendarRangeSelect(day, false)
        } else {
            rangeEnd = day
            refresh()
            rangeListener?.onCalendarRangeSelect(day, true)
        }
    }
}
