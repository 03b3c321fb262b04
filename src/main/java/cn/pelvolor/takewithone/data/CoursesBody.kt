/*
 * Pairs a venue id with a customer id; both fields are mutable.
 */
package cn.pelvolor.takewithone.data

data class CoursesBody(
    var venue_id: Int,
    var customer_id: Int)
