/*
 * Carries nullable string customer and venue ids, a page index and size, and an integer filter.
 */
package cn.pelvolor.takewithone.data

data class CustomerMonthStatBody(
    val customer_id: String?,
    val venue_id: String?,
    val page_ix: Int,
    val page_size: Int,
    val filter:Int
)
