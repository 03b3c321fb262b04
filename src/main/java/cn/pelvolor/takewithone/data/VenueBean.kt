/*
 * Pairs an integer user id with an optional Venue object.
 */
package cn.pelvolor.takewithone.data

data class VenueBean(
        val user_id: Int,
        val venue: Venue?
)
