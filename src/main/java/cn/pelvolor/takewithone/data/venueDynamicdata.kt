/*
 * Holds paging counters and a nullable list of venueDynamicListdata entries.
 */
package cn.pelvolor.takewithone.data

data class venueDynamicdata(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<venueDynamicListdata>?
)
