/*
 * Holds one page of nullable DataB items with current_page, last_page, per_page and total counts.
 */
package cn.pelvolor.takewithone.data

data class GetPhysicalTestDataBean(
    val current_page: Int,
    val data: List<DataB>?,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
