/*
 * Groups four nullable strings; only id is a var, so it can be reassigned.
 */
package cn.pelvolor.takewithone.data

data class CloseClassBody(
    var id: String?,
    //	User ID
    val user_id: String?,
    val session_id: String?,
    val class_time: String?
)
