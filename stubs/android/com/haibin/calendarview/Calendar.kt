// Stand-in for the haibin CalendarView library (not served by Maven Central): only the members this app calls.
package com.haibin.calendarview

import java.io.Serializable

/** One day of the calendar (month 1-12) with the marks (schemes) put on it. */
class Calendar : Serializable, Comparable<Calendar> {
    var year = 0
    var month = 0
    var day = 0
    var timeMillis = 0L
    var week = 0
    var isInMonth = true
    var isToday = false
    /**
     * Only addScheme in this stub sets this flag, so adding to schemes directly leaves it false;
     * the library's hasScheme() instead checks the scheme list and the scheme text each time.
     */
    var hasScheme = false
    var schemes: MutableList<Scheme> = mutableListOf()

    /** A mark of the given type and colour; the views draw it. */
    fun addScheme(type: Int, color: Int, text: String) {
        schemes.add(Scheme(type, color, text))
        hasScheme = true
    }

    /** yyyyMMdd: the key under which setSchemeDate finds the day. */
    override fun toString() = String.format("%04d%02d%02d", year, month, day)

    override fun equals(other: Any?) = other is Calendar && other.toString() == toString()

    override fun hashCode() = toString().hashCode()

    override fun compareTo(other: Calendar) = toString().compareTo(other.toString())

    class Scheme(val type: Int, val shcemeColor: Int, val scheme: String) : Serializable
}

/** Fills the fields that follow from the date: the day of the week, today, the time in millis. */
object CalendarUtil {
    fun fillLunar(calendar: Calendar) {
        val c = java.util.Calendar.getInstance()
        c.clear()
        c.set(calendar.year, calendar.month - 1, calendar.day)
        calendar.week = c.get(java.util.Calendar.DAY_OF_WEEK) - 1
        if (calendar.timeMillis == 0L) calendar.timeMillis = c.timeInMillis
        val now = java.util.Calendar.getInstance()
        calendar.isToday = now.get(java.util.Calendar.YEAR) == calendar.year &&
                now.get(java.util.Calendar.MONTH) + 1 == calendar.month &&
                now.get(java.util.Calendar.DAY_OF_MONTH) == calendar.day
    }
}
