/*
 * Models one coupon entry with its ids, start and end times, is_* Int values and verifier data,
 * plus nested goods, coupon, customer and venue objects.
 */
package cn.pelvolor.takewithone.data

/**
 * Only itmeData is var, so it alone can be reassigned after construction.
 */
data class VerifyCouponListData
(
    val user_coupon_id :Int,
    val coupon_id : Int,
    val coupon_code : String?,
    val expire_type : Int,
    val expire_day : Int,
    val start_time : String?,
    val end_time : String?,
    val is_expire : Int,
    val is_use : Int,
    val is_readonly : Int,
    val user_id : Int,
    val verifier : Int,
    val venue_id : Int,
    val create_time : String?,
    val update_time : String?,
    val verifiy_time : Long,
    val verifier_user : VerifierUserData?,
    val goods : GetGoodsLists?,
    val phone : String?,
    var itmeData : String?,
    val coupon : mCouponData?,
    val customer: CustomerData?,
    val venue :CouponVenueData?
)
