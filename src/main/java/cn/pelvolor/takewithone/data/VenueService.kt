/*
 * Holds a Long service end time, a personal-venue flag and a type string.
 */
package cn.pelvolor.takewithone.data

data class VenueService(
        val service_end_time: Long,
        val is_personal_venue: Boolean,
        val personal_venue_type: String?)
