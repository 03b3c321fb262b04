/*
 * Holds four integer counters with a DetailsListData list that may be null.
 */
package cn.pelvolor.takewithone.data

data class DetailsData(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<DetailsListData>?
)
