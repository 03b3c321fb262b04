/*
 * Bundles nullable user, coach and venue ids with images, start and end times, options and a
 * message.
 */
package cn.pelvolor.takewithone.data

data class AddContrastBody(
    val user_id: String?,
    val coach_id: String?,
    val venue_id: String?,
    val images: Array<AddPhotoImageBody>?,
    val start_dt: String?,
    val end_dt: String?,
    val options: Array<String>?,
    val message: String?
) {}
