/*
 * Holds one page of CoursesData plus total and page-position counters.
 */
package cn.pelvolor.takewithone.data

data class CoursesListData(
    var total: Int,
    var per_page: Int,
    var current_page: Int,
    var last_page: Int,
    var data: List<CoursesData>?
)
