/*
 * Holds one page of log entries: a total count, the page size, the current and last page numbers,
 * and a list of entries that may be null.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsOperateLogList(
    val total : Int,
    val per_page : Int,
    val current_page : Int,
    val last_page : Int,
    val data : List<GoodsOperateLogData>?
)
