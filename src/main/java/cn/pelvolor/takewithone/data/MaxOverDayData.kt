/*
 * Holds a metric's over-day record; only its text fields may be null.
 */
package cn.pelvolor.takewithone.data

data class MaxOverDayData(
    val metric: String?,
    val overDay: String?,
    val is_wear: Int,
    val level: Int,
    val create_time: String?
)
