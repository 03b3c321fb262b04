/*
 * Holds one coupon's fields as immutable values: pricing, validity window, counts, status, sort
 * order, venue id, a nested referee object and an icon.
 */
package cn.pelvolor.takewithone.data

/**
 * Prices and times are strings, while discount and counts are integers; changing a field needs
 * copy().
 */
data class CouponData(
    val coupon_id: Int,
    val activity_id: Int,
    val name: String,
    val coupon_type: Int,
    val reduce_price: String,
    val discount: Int,
    val min_price: String,
    val expire_type: Int,
    val expire_day: Int,
    val start_time: String,
    val end_time: String,
    val total_num: Int,
    val describe: String,
    val verifiy_time: Long,
    val level: Int,
    val status:Int,//优惠券状态 0-未生效 1-已生效 2-下架 3-已过期 4-已领取 5-已使用,
    val sort:Int,
    val venue_id: Int,
    val referee: RefereeData,
    val icon: String

)
