/*
 * One page of venue results, with the current page, last page, page size and total count.
 */
package cn.pelvolor.takewithone.data

data class QueryVenueBean(
    val current_page: Int,
    val data: List<QueryVenue>?,
    val last_page: Int,
    val per_page: String?,
    val total: Int
)
