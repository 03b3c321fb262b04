/*
 * Summarizes one train plan in a list, with a nullable create_dt and a nullable array of icon
 * strings.
 */
package cn.pelvolor.takewithone.data

data class TrainPlanItem(
    val create_dt: String?,
    val icon: Array<String>?,
    val id: Int,
    val sort: Int,
    val session_id: Int
)
