package cn.pelvolor.takewithone.data

/**
 * 添加私教课
 * @property coach_id Int 教练id
 * @property create_dt String? 开课时间
 * @property end_dt String? 结课时间
 * @property kind_no String? 课程类别
 * @property maps_session_customer List<PrivateMapsSessionCustomerBody>? 预约会员
 * @property name String? 课名称
 * @property venue_area_id Int 教室id
 * @property venue_id Int 场馆id
 */
data class AddPrivateSessionBody(
    val coach_id: Int,
    val create_dt: String?,
    val end_dt: String?,
    val kind_no: String?,
    val maps_session_customer: List<PrivateMapsSessionCustomerBody>?,
    val name: String?,
    val venue_area_id: Int,
    val venue_id: Int

) {
}
