/*
 * Carries one coupon code string, which may be null.
 */
package cn.pelvolor.takewithone.data

data class MyCouponDetailBody (
    val coupon_code: String?
)
