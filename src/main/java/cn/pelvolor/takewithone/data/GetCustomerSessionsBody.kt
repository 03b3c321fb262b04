/*
 * Read-only holder of nullable venue_id, customer_id and date strings.
 */
package cn.pelvolor.takewithone.data

data class GetCustomerSessionsBody(
    val venue_id: String?,
    val customer_id: String?,
    val date: String?
)
