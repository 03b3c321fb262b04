/*
 * Carries a user_id and a venue_id, both as nullable strings.
 */
package cn.pelvolor.takewithone.data

data class GetMyDetailsBody(
    val user_id:String?,
    val venue_id:String?
)
