package cn.pelvolor.takewithone.data

/**
 * Snake_case property names match the request JSON keys, so renaming one changes the field sent.
 */
data class AddSessionBody(
    val coach_id: Int,//教练id
    val create_dt: String,//创建时间
    val end_dt: String,//结束时间
    val kind_no: String,//课程类型
    val maps_session_customer: List<MapsSessionCustomerBody>,//预约用户列表
    val name: String,//课程类型标题
    val venue_area_id: Int,//区域id
    val venue_id: Int //场馆id
)
