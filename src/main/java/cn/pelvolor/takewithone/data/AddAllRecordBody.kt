/*
 * Collects a user's body measurements, summary, images, venue and coach as mutable nullable
 * fields, so each can be set separately.
 */
package cn.pelvolor.takewithone.data

data class AddAllRecordBody(
    var user_id: String?,
    var weight: String?,
    var height: String?,
    var body_fat: String?,
    var visceral_fat: String?,
    var muscle_mass: String?,
    var static_hr: String?,
    var max_hr: String?,
    var hips: String?,
    var waistline: String?,
    var arm: String?,
    var leg: String?,
    var summary: String?,
    var images: Array<AddPhotoImageBody>?,
    var venue_id: String?,
    var coach_id: String?
)
