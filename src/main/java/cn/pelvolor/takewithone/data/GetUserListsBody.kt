package cn.pelvolor.takewithone.data

/**
 * Request body naming one venue, a lower and upper range bound, and an optional order_by string
 * that may be null, and the page asked for (the first by default).
 */
data class GetUserListsBody (
    val venue_id: Int,
    val range_min: Int,
    val range_max: Int,
    val order_by: String?,
    val page: Int = 1)
