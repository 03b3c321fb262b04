/*
 * Pairs a nullable venue id string with a required integer user id.
 */
package cn.pelvolor.takewithone.data

data class AddMvuBody (
    val venue_id: String?,
    val user_id: Int
)
