/*
 * Holds one coupon record as immutable values; every text field is nullable, so callers must
 * handle null.
 */
package cn.pelvolor.takewithone.data

/**
 * Amounts like reduce_price and min_price are strings, so arithmetic needs parsing first.
 */
data class mCouponData(
    val coupon_id: Int,
    val activity_id: Int,
    val activity_name: String?,
    val name: String?,
    val coupon_type: Int,
    val reduce_price: String?,
    val discount: Int,
    val min_price: String?,
    val expire_type: Int,
    val expire_day: Int,
    val start_time: String?,
    val end_time: String?,
    val total_num: Int,
    val receive_num: Int,
    val view_num: Int,
    val verifiy_num: Int,
    val deal_num: Int,
    val describe: String?,
    val status: Int,
    val sort: Int,
    val venue_id: Int,
    val icon: String?
)
