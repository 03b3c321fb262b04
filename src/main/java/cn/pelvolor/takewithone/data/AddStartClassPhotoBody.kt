/*
 * Pairs user, coach and venue ids with image entries; only id can be reassigned.
 */
package cn.pelvolor.takewithone.data

data class AddStartClassPhotoBody(
    var id: String,
    val user_id: String,
    val coach_id: String,
    val venue_id: String,
    val images: Array<AddPhotoImageBody>
)
