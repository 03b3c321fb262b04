/*
 * Wraps a single coupon value that may be null, so callers must check before use.
 */
package cn.pelvolor.takewithone.data

data class MyCouponData (
   val coupon: coupon?
)
