/*
 * Holds one page of ListData items plus total, page size, current and last page numbers; the list
 * may be null.
 */
package cn.pelvolor.takewithone.data

data class MyActivityData (
    val total:Int,
    val per_page:Int,
    val current_page:Int,
    val last_page:Int,
    val data: List<ListData>?
)
