package cn.pelvolor.takewithone.data

/**
 * 参与健身
 */
data class JoinInBody(
    var room_id: String?,
    var session_id: Int,
    var customer_id: Int
)
