/*
 * Groups a non-null Int id with the nullable venue_id, sn and in_venue_no strings as one value.
 */
package cn.pelvolor.takewithone.data

data class SetHrSensorBody(
    val id: Int,
    val venue_id: String?,
    val sn: String?,
    val in_venue_no: String?
) {
}
