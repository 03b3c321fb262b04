/*
 * Describes one page of TrainPlanItem entries, with counters for the current page, last page, page
 * size and total; data may be null.
 */
package cn.pelvolor.takewithone.data

data class TrainPlan(
    val current_page: Int,
    val data: List<TrainPlanItem>?,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
