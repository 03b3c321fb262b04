/*
 * Holds one reassignable room_id string that may be null, so readers must check it.
 */
package cn.pelvolor.takewithone.data

data class RoomID(
    var  room_id:String?
)
