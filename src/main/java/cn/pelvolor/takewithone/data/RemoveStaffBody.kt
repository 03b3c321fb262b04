/*
 * Pairs an integer id with a nullable venue_id string; immutable once built.
 */
package cn.pelvolor.takewithone.data

data class RemoveStaffBody(
    val id: Int,
    val venue_id: String?
)
