package cn.pelvolor.takewithone.data

/**
 * 创建服务/活动
 */
data class SetActivityBody(
    val activity_name: String?,//活动名称
    val expire_day: String?,//截止天数
    val new_name: String?,//新客优惠名称
    val new_reduce_price: String?,//新客优惠价格
    val referrer_name: String?,//老带新优惠名称
    val referrer_reduce_price: String?,//老带新优惠价格
    val describe: String?,//描述
    val venue_id: String?,//场地id
    val phone: String?//手机号
)
