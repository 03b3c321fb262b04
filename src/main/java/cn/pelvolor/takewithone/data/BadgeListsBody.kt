/*
 * Three Int ids, of which only venue_id is var and can be reassigned.
 */
package cn.pelvolor.takewithone.data

data class BadgeListsBody(
    var venue_id: Int,
    val user_id: Int,
    val subject_id: Int
)
