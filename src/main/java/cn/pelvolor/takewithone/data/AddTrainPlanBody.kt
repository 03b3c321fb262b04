/*
 * Pairs user, coach and venue ids with actions nested as a list of ActionEdit lists.
 */
package cn.pelvolor.takewithone.data

data class AddTrainPlanBody(
    val user_id: String,
    val coach_id: String,
    val venue_id: String,
    val action: List<List<ActionEdit>>
)
