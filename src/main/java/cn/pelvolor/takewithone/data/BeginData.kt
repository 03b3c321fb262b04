/*
 * Mutable pair of a nullable room_id string and a non-null Int session_id.
 */
package cn.pelvolor.takewithone.data

data class BeginData(
    var room_id: String?,
    var session_id: Int
)
