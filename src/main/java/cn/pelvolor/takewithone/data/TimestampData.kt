/*
 * Holds a timestamp value with its year, month, day and year-month, all as nullable strings.
 */
package cn.pelvolor.takewithone.data

data class TimestampData(
    val value: String?,
    val year: String?,
    val month: String?,
    val day: String?,
    val yearmonth: String?
)
