/*
 * Both properties are var, so equals and hashCode change whenever either is reassigned.
 */
package cn.pelvolor.takewithone.data

data class EndSessionBody(
    var room_id: String,
    var session_id: Int
)
