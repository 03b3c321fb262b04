/*
 * Paged venue query parameters, with an optional cdit value and a page index and size.
 */
package cn.pelvolor.takewithone.data

data class QueryVenueBody(
    val cdit: String? = "",
    val page_ix: Int,
    val page_size: Int
)
