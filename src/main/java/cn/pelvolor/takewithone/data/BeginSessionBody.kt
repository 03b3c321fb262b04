/*
 * All fields are var: an Int venue_id, nullable room_id and kind_no, and a nullable customer_ids
 * list.
 */
package cn.pelvolor.takewithone.data

data class BeginSessionBody(
    var venue_id: Int,
    var room_id: String?,
    var kind_no: String?,
    var customer_ids: List<Int>?
)
