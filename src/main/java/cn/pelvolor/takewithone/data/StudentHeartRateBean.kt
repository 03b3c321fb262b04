/*
 * Holds a per-student heart-rate session summary; only user_id can be reassigned after
 * construction.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class StudentHeartRateBean(
    val avg_hr: Int,
    val cp_function: String,
    val customer_id: Int,
    val id: Int,
    val max_hr: Int,
    val recover_hr: Int,
    val session_create_dt: Long,
    val session_id: Int,
    val status: Int,
    var user_id: Int
) : Serializable
