/*
 * Holds an integer id and three string ids that may be null; only id is a var, so it can be
 * reassigned after construction.
 */
package cn.pelvolor.takewithone.data

data class DeleteTrainPlanBody(
    var id: Int,
    val user_id: String?,
    val coach_id: String?,
    val venue_id: String?
)
