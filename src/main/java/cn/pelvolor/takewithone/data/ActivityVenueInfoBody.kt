/*
 * Holds one nullable venue id, kept as a string.
 */
package cn.pelvolor.takewithone.data

data class ActivityVenueInfoBody(
    val venue_id: String?
)
