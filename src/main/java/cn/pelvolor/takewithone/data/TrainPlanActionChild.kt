/*
 * Holds one entry in a TrainPlanAction's action list, placed by group and group_sort, with num,
 * time and strength as plain values.
 */
package cn.pelvolor.takewithone.data

data class TrainPlanActionChild(
    val action_id: Int,
    val action_name: String,
    val group: Int,
    val group_sort: Int,
    val id: Int,
    val num: Int,
    val sort: Int,
    val strength: String,
    val time: Int,
    val type: Int,
    val tag_id: Int
)
