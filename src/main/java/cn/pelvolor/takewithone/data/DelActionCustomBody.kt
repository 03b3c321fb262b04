/*
 * Carries two non-null integers, id and user_id, and is compared by value.
 */
package cn.pelvolor.takewithone.data

data class DelActionCustomBody(
    val id: Int,
    val user_id: Int
)
