package cn.pelvolor.takewithone.data

/**
 * Status is a raw Int with no mapping here.
 */
data class TrainPlanDetail(
    val action: List<TrainPlanAction>,
    val class_time: String?,
    val create_dt: String?,
    val id: Int,
    val session_id: Int,
    val sort: Int,
    val status: Int,
    val summary: String?,
    val tag: String?
)
