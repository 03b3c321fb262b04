/*
 * Carries a non-null Int rst and a nullable msg, both read-only.
 */
package cn.pelvolor.takewithone.data

data class VerifyCouponData
(
    val rst : Int,
    val msg : String?
)
