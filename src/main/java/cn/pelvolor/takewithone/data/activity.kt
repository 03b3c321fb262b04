/*
 * Describes one activity with its counters, start and end times as strings, status, sort order,
 * venue and attached coupons.
 */
package cn.pelvolor.takewithone.data

/**
 * Counters and ids are non-null Ints, while the text fields, times, coupon list and venue may be
 * null.
 */
data class activity(
    val activity_id: Int,
    val salt: String?,
    val name: String?,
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
    val phone: String?,
    val coupon: List<CommoCouponData>?,
    val venue: CommoVenueData?,
    val icon: String?
)
