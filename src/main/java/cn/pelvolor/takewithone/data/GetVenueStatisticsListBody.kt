/*
 * Holds a mutable, non-null Int venue id, the same shape as GetVenueStatisticsBody.
 */
package cn.pelvolor.takewithone.data

data class GetVenueStatisticsListBody(
    var venue_id: Int,
)
