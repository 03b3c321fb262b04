package cn.pelvolor.takewithone.data

/**
 * Paging fields are non-null Ints, and data is always sent, empty when the page has no rows.
 */
data class GetVenueStatisticsListBean(
    val current_page: Int,
    val data: List<DataY>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
