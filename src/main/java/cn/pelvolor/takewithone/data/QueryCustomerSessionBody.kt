/*
 * Paged customer-session query parameters; venue_id defaults to "*", and filter defaults to "2".
 */
package cn.pelvolor.takewithone.data

data class QueryCustomerSessionBody(
    val venue_id: String? = "*",
    val customer_id: String?,
    val page_ix: Int,
    val page_size: Int,
    val filter: String? = "2"
)
