/*
 * Pairs a nullable user_id with a nullable array of id strings for list sorting.
 */
package cn.pelvolor.takewithone.data

data class TrainPlanListSortBody(
    val user_id: String?,
    val id: Array<String>?,
)
