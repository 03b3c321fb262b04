/*
 * Carries a single nullable room_id string as its only field.
 */
package cn.pelvolor.takewithone.data

data class OffCoursesBody(
    var room_id:String?
)
