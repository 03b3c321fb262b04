/*
 * Holds a mutable, non-null Int venue id, unlike the String-typed venue ids elsewhere.
 */
package cn.pelvolor.takewithone.data

data class GetVenueStatisticsBody(
    var venue_id: Int,
)
