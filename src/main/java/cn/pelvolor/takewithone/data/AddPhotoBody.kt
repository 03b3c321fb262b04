/*
 * Groups nullable user, coach and venue ids with an optional image array.
 */
package cn.pelvolor.takewithone.data

data class AddPhotoBody(
    val user_id: String?,
    val coach_id: String?,
    val venue_id: String?,
    val images: Array<AddPhotoImageBody>?
) {}
