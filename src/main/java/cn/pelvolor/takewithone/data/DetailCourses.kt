/*
 * Holds five fields that can all be reassigned; room_id, kind_no and user may be null, while
 * session_id and create_dt may not.
 */
package cn.pelvolor.takewithone.data

data class DetailCourses(
    var room_id: String?,
    var session_id: Int,
    var kind_no: String?,
    var create_dt: Long,
    var user: List<UserValue>?
)
