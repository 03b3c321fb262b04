/*
 * Holds one immutable record linking activity, user, referee and venue ids to nested referee,
 * customer and coupon objects, plus two flags.
 */
package cn.pelvolor.takewithone.data

data class DetailsListData(
    val activity_id: Int,
    val user_id:Int,
    val year: String,
    val month: String,
    val created_at:Long,
    val data_type: DataTypeData,
    val referee_id: Int,
    val num: Int,
    val venue_id: Int,
    val is_receive: Boolean,
    val is_verify: Boolean,
    val referee: RefereeData,
    val customer: ActivityDataStatListCustomerData,
    val coupon: CouponData

)
