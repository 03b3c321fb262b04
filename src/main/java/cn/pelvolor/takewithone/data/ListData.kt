/*
 * Holds one activity record as immutable fields. Ids, counters and type codes are non-null Ints,
 * while text, times and URLs are nullable Strings. The qrcode field is a nested qrcodeData object
 * and may also be null.
 */
package cn.pelvolor.takewithone.data

data class ListData(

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
    val qrcode: qrcodeData?,
    val backgroundUrl: String?,
    val icon:String?
)
