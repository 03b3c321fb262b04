package cn.pelvolor.takewithone.data

/**
 * 参加用户的数据
 */
data class JoinData(
    var user_id: String?,
    var name: String?,
    var icon: String?
)
