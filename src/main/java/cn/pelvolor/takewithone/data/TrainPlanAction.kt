package cn.pelvolor.takewithone.data

/**
 * Sort is stored but never applied here.
 */
data class TrainPlanAction(
    val action: List<TrainPlanActionChild>,
    val id: Int,
    val metering_type: String,
    val name: String,
    val sort: Int,
    val tag_id: Int,
    val tag: String
)
