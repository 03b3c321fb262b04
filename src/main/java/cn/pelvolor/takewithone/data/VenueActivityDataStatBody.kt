/*
 * Wraps one mutable, nullable venue_id string.
 */
package cn.pelvolor.takewithone.data

data class VenueActivityDataStatBody(
        var venue_id: String?
)
