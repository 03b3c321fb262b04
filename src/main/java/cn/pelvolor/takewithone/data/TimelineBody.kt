/*
 * Groups a venue id, user id, page number and platform string.
 */
package cn.pelvolor.takewithone.data

/**
 * Only venue_id is var, so it can be changed on an existing instance.
 */
data class TimelineBody(
        var venue_id:Int,
        val user_id:Int,
        val page:Int,
        val platform:String?
)
