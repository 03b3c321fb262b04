/*
 * Pairs a nullable coupon code with a nullable venue id string.
 */
package cn.pelvolor.takewithone.data

data class VerifyCouponBody
(
    val coupon_code: String?,
    val venue_id: String?
)
