/*
 * Carries the same seven totals as RecordBean plus a nullable time string that, being var, can be
 * set after construction.
 */
package cn.pelvolor.takewithone.data

data class RecordMothBean constructor(
        val maxCk: Double,
        val maxCle: Double,
        val totalCk: Double,
        val totalCle: Double,
        val totalCount: Int,
        val totalDays: Int,
        val totalDuration: Long,
        var time: String?
)
