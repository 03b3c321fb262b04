package cn.pelvolor.takewithone.data

/**
 * 参与心率数据类
 * @param user_id 用户id
 * @param session_id 心率开始的session_id
 * @param hr 心率
 * @param cle 目标千卡
 * @param ck 燃烧的千卡
 * @param intensity 强度
 */
data class HrData(
    var user_id: String?,
    var session_id: String?,
    var hr: String?,
    var cle: String?,
    var ck: String?,
    var intensity: String?,
    var timestamp: String?
)
