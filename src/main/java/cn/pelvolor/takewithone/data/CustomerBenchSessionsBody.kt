/*
 * Request body carrying venue_id and customer_id as nullable strings.
 */
package cn.pelvolor.takewithone.data

data class CustomerBenchSessionsBody(
    val venue_id: String?,
    val customer_id: String?
)
