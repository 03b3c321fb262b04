package cn.pelvolor.takewithone.data

/**
 * 添加会员心率站
 * @property venue_id String 站点id(场馆key）
 * @property sn String 心率站SN号
 * @property in_venue_no String 期望注册到场馆的编号
 */
data class AddHrSensorBody(
    val venue_id: String?,
    val sn: String?,
    val in_venue_no: String?
) {
}
