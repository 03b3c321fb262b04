/*
 * Holds one page of results: the total count, page size, current and last page numbers, and a
 * nullable list of RecordMothBean.
 */
package cn.pelvolor.takewithone.data

data class CustomerMonthStatBean(
    var total: Int,
    var per_page: Int,
    var current_page: Int,
    var last_page: Int,
    var data: List<RecordMothBean>?
)
