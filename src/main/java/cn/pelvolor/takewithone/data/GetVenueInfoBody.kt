/*
 * Holds one venue id as a nullable String; null is allowed here.
 */
package cn.pelvolor.takewithone.data

data class GetVenueInfoBody(
    val venue_id:String?,
)
