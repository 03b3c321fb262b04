/*
 * Holds one read-only log entry, nesting a User1 and a Value beside integer ids.
 */
package cn.pelvolor.takewithone.data

data class DataX1(
    val create_time: String,
    val describe: String,
    val extend_data: String,
    val log_id: Int,
    val user: User1,
    val user_id: Int,
    val value: Value,
    val venue_id: Int
)
