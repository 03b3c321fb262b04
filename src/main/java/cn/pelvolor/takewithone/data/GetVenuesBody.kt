/*
 * Pairs a venue id and a customer id as nullable Strings; either may be null.
 */
package cn.pelvolor.takewithone.data

data class GetVenuesBody(
    val venue_id:String?,
    val customer_id:String?,
)
