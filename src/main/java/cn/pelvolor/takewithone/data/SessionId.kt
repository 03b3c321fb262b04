package cn.pelvolor.takewithone.data

/**
 * 保存sessionId
 */
data class SessionId (
    val session_id: String?,
    val map_session_customer_count: Int
)
