/*
 * Pairs a venue id with a date, both nullable Strings with no format enforced.
 */
package cn.pelvolor.takewithone.data

data class GetVenueRankBody(
    val venue_id: String?,
    val date: String?
)
