/*
 * Carries one venue_id, held here as a nullable string rather than an integer.
 */
package cn.pelvolor.takewithone.data

data class GetIsNewCustomerInVenueBody(
    val venue_id:String?,
)
