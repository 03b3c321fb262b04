/*
 * Holds one page of TiemData entries along with page-count fields.
 */
package cn.pelvolor.takewithone.data

/**
 * data is nullable, so callers must handle null as well as an empty list.
 */
data class TimelineList(
        val total:Int,
        val per_page:Int,
        val current_page:Int,
        val last_page:Int,
        val data:List<TiemData>?
)
