/*
 * Holds one session's venue, room, kind and coach fields; customer_ids is one nullable string.
 */
package cn.pelvolor.takewithone.data

data class CoursesData(
    var venue_id: Int,
    var room_id: String?,
    var session_id: Int,
    var name: String?,
    var kind_no: String?,
    var customer_ids: String?,
    var coach_phone_no: Long,
    var coach_name: String?,
    var coach_icon: String?
)
