/*
 * One coupon entry: reduce_price is kept as a nullable String, not a number.
 */
package cn.pelvolor.takewithone.data

data class CommoCouponData(
    val coupon_id: Int,
    val activity_id: Int,
    val name: String?,
    val reduce_price: String?,
    val level: Int,
    val icon: String?
)
