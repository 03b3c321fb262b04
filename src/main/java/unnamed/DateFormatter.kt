package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateFormatter {

    @JvmField
    val monthFormat = SimpleDateFormat("M")

    /**
     * For example, 125000 ms gives "02:05". Minutes are not capped, so 3600000 gives "60:00".
     */
    fun formatDuration(millis: Long): String {
        val minutes = millis / 1000 / 60
        val seconds = (millis - minutes * 1000 * 60) / 1000

        return "${if (minutes < 10) "0$minutes" else minutes}:${if (seconds < 10) "0$seconds" else seconds}";
    }


    /**
     * month is zero-based like Calendar.MONTH, and the result runs from 1 for Sunday to 7 for
     * Saturday.
     */
    fun getDayOfWeek(year: Int, month: Int, date: Int) : Int{
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, date)
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    fun getDaysInMonth(): Int {
        val calendar: Calendar = Calendar.getInstance()
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * This is zero-based, so January is 0.
     */
    fun getCurrentMonthIndex() : Int{
        return Calendar.getInstance().get(Calendar.MONTH)
    }


    /**
     * Pattern "M" gives the month number with no padding, e.g. 3, not 03.
     */
    fun formatMonth(timestamp: Long): String {
        return monthFormat.format(timestamp)
    }

    fun getCurrentYearMonth() : String{
        return SimpleDateFormat("yyyy-MM").format(Date())
    }

    fun getCurrentDate() : String{
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    /**
     * The input must be "yyyy-MM-dd". A parse error is thrown to the caller because the parse
     * happens before the try.
     */
    fun getAgeInYears(birthDate: String) : Int{
        val date = SimpleDateFormat("yyyy-MM-dd").parse(birthDate)

        try {
            val now = Calendar.getInstance()
            now.time = Date()

            val dob = Calendar.getInstance()
            dob.time = date
            // A birth date later than now counts as age 0.
            if (dob.after(now)) {
                return 0
            } else {
                val year1 = now.get(Calendar.YEAR)
                val year2 = dob.get(Calendar.YEAR)
                var age = year1 - year2
                val month1 = now.get(Calendar.MONTH)
                val month2 = dob.get(Calendar.MONTH)
                // Birthday not yet reached this year
                if (month1 < month2 || (month1 == month2 && now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                    age--
                }
                return age
            }
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * Any length other than 10 digits is used as milliseconds unchanged.
     */
    fun formatTimestamp(timestamp: Long, format: String): String {
        // 10-digit values are seconds, convert them to milliseconds
        val millis = if (timestamp.toString().length == 10) {
            timestamp * 1000
        } else {
            timestamp
        }
        return SimpleDateFormat(format).format(Date(millis))
    }

    // Callers name formatTimestamp and getAgeInYears under these other names as well.
    fun format(timestamp: Long, format: String): String = formatTimestamp(timestamp, format)
    fun formatDate(timestamp: Long, format: String): String = formatTimestamp(timestamp, format)
    fun formatTime(timestamp: Long, format: String): String = formatTimestamp(timestamp, format)
    fun changeToDate(timestamp: Long, format: String): String = formatTimestamp(timestamp, format)
    fun calculateAge(birthDate: String): Int = getAgeInYears(birthDate)
    fun getCurrentMonth(): Int = getCurrentMonthIndex()

    /** The month number of a time, as a month header shows it: "5" for a time in May. */
    fun format(timestamp: Long): String = formatTimestamp(timestamp, "M")

    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /** The age from a "yyyy-MM-dd" birthday; 0 when there is none or it does not read as a date. */
    fun getAge(birthDate: String?): Int = try {
        getAgeInYears(birthDate ?: "")
    } catch (e: java.text.ParseException) {
        0
    }

    /** month is 1-based here, as in a calendar day (year 2024, month 5, day 12). */
    fun toMillis(year: Int, month: Int, day: Int): Long {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(year, month - 1, day)
        return cal.timeInMillis
    }

    /** The first length characters of text, e.g. "2024-05" from "2024-05-12 10:00:00". */
    fun truncate(text: String, length: Int): String = text.take(length)

    /** getAge under the name the step test calls it by. */
    fun age(birthDate: String?): Int = getAge(birthDate)

}

/** The same helper under the names some callers use. */
typealias AgeCalculator = DateFormatter
typealias DateUtil = DateFormatter
typealias DateUtils = DateFormatter
