/*
 * Immutable record tying user_id and badgeId to integer counts, plus nullable user, badge,
 * timestamp and description fields.
 */
package cn.pelvolor.takewithone.data

data class JiluData(
    val user_id: Int,
    val badgeId: String?,
    val create_time: String?,
    val num: Int,
    val maxOverday: Int,
    val monthday: Int,
    val metric: String?,
    val user: UserBean?,
    val badge: PerformanceTop?,
    val timestamp: TimestampData?,
    val description: String?
)
