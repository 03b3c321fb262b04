/*
 * Holds a status code, a nullable message and a nullable RoomID payload together.
 */
package cn.pelvolor.takewithone.data

data class OffCoursesBean(
    var rst: Int,
    var msg: String?,
    var data: RoomID?
)
