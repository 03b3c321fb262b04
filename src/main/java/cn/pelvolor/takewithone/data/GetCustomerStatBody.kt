/*
 * Same three nullable string fields as GetCustomerSessionsBody; data class equality compares all
 * three.
 */
package cn.pelvolor.takewithone.data

data class GetCustomerStatBody(
    val venue_id: String?,
    val customer_id: String?,
    val date: String?
)
