/*
 * Immutable value type where the venue, user and physical ids, totalDay and curve_switch are
 * required Ints, and every string and the append_type list may be null.
 */
package cn.pelvolor.takewithone.data

data class addPhysicalTestCorrelationDataBody(
    val venue_id: Int,
    val user_id: Int,
    val start_time: String?,
    val end_time: String?,
    val totalDay: Int,
    val start_url: String?,
    val end_url: String?,
    val past_physical_id: Int,
    val now_physical_id: Int,
    val curve_switch: Int,
    val append_type: List<String>?,
    val coach_remarks: String?,
    val qrcode_url: String?
)
