/*
 * Wraps one flag, is_venue_old, declared var so it can be reassigned after construction.
 */
package cn.pelvolor.takewithone.data

data class VenueOldData(
        var is_venue_old: Boolean
)
