package cn.pelvolor.takewithone.data

/**
 * Nullable fields may be absent from the server payload; the Int fields are non-null, so a missing
 * value must still deserialize to a number.
 */
data class ScoreUsersData(
    val id: Int,//会员id
    val status: Int,//状态
    val phone_no: PhoneData?,//手机号
    val name: String?,//姓名
    val sex: Int,//性别
    val birthday: String?,//出生日期
    val icon_url: String?,//会员头像
    val email: String?,//邮箱
    val create_dt: String?,//创建日期
    val create_user_id: Int,//创建用户id
    val parent_id: Int,//父级用户id
    val prj_rules_no: List<String>?,//申请的项目
    val wx_unionid: String?,//unionid
    val saas_user_id: Int,//业务系统绑定的用户id
    val training_suggest:Int,//课程建议
    val isrun:Int,//是否跑步
    val is_freeze:Int,//是否冰冻账号
    val cancellation_time:String?,//注销时间
)
