package cn.pelvolor.takewithone.data

/**
 * 设置优惠券列表已读
 */
data class SetCouponListIsReadBody(
    val venue_id: String?//场地id
)
