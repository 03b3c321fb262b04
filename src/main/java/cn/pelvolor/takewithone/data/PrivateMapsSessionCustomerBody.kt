/*
 * Plain class, not a data class, so it has no generated equals, copy or toString; nullable
 * hr_values maps string keys to string values.
 */
package cn.pelvolor.takewithone.data

class PrivateMapsSessionCustomerBody(
    //消耗
    val ck: Float,
    //pai
    val cle: Float,
    val create_dt: String?,
    val customer_id: Int,
    val end_dt: String?,
    val group_ix: Int,
    val group_name: String?,
    val group_score: Int,
    val group_score_sum: Int,
    val hr_sensor_id: Int,
    val hr_sensor_sn: String?,
    val hr_values: Map<String, String>?,
    val max_hr: Int
)
