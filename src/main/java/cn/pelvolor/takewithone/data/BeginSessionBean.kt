/*
 * Mutable room_id and session_id, plus an Int map_session_customer_count.
 */
package cn.pelvolor.takewithone.data

data class BeginSessionBean(
    var room_id: String?,
    var session_id: Int,
    var map_session_customer_count: Int
)
