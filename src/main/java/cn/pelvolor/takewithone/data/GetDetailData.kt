/*
 * Read-only record of one activity's counts, times, status and venue, with nullable text fields
 * and an optional list of CommoCouponData.
 */
package cn.pelvolor.takewithone.data

data class GetDetailData(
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
    val icon: String?
)
