/*
 * Holds one customer's entry in a session: group placement and scores, heart-rate sensor and
 * summary rates. Only the string fields and the hr_values map may be null.
 */
package cn.pelvolor.takewithone.data

data class MapsSessionCustomerBody(
    val ck: Float,
    val cle: Int,
    val cp_function: String?,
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
    val max_hr: Int,
    val score: Int,
    val recover_hr: Int,
    val avg_hr: Int
)
