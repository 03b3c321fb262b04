/*
 * Holds one page of MaxScoreUsersData entries with paging counts; data may be null.
 */
package cn.pelvolor.takewithone.data

data class GetUserLists (
        val total: Int,
        val per_page: Int,
        val current_page: Int,
        val last_page: Int,
        val data: MutableList<MaxScoreUsersData>?)
