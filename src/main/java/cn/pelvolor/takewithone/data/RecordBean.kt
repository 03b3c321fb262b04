/*
 * Immutable holder for two maxima, their matching totals, a count, a day total and a duration
 * total.
 */
package cn.pelvolor.takewithone.data

data class RecordBean(
    val maxCk: Double,
    val maxCle: Double,
    val totalCk: Double,
    val totalCle: Double,
    val totalCount: Int,
    val totalDays: Int,
    val totalDuration: Long,
)
