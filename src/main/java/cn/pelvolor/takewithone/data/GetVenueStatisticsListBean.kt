package cn.pelvolor.takewithone.data

/**
 * Paging fields are non-null Ints, while data may be null, which is distinct from an empty page.
 */
data class GetVenueStatisticsListBean(
    val current_page: Int,
    val data: List<DataY>?,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
