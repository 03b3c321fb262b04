/*
 * Request body; customer_ids here is a List<Int>, unlike CoursesData's string.
 */
package cn.pelvolor.takewithone.data

data class CreateCoursesBody(
    var venue_id: Int,   // 场地ID
    var kind_no: String?,
    var customer_ids: List<Int>?
)
