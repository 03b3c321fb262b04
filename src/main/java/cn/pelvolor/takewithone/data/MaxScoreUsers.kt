/*
 * Pairs top-score user data with point-range data; either list may be null.
 */
package cn.pelvolor.takewithone.data

data class MaxScoreUsers(
    val MaxScoreUsers: List<MaxScoreUsersData>?,
    val UserPointRange: List<UserPointRangeData>?
)
