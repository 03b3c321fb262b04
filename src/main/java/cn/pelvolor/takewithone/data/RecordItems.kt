/*
 * One page of Data items with its page numbers, its page size as text, and the overall total.
 */
package cn.pelvolor.takewithone.data

data class RecordItems constructor(
        val current_page: Int,
        val data: List<Data>?,
        val last_page: Int,
        val per_page: String?,
        val total: Int
)
