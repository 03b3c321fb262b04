/*
 * Holds a min and max bound, a number and an optional list of users.
 */
package cn.pelvolor.takewithone.data

data class UserPointRangeData(
    val min: Int,
    val max: Int,
    val num: Int,
    val users: List<MaxScoreUsersData>?
)
