/*
 * Groups three nullable strings: venue_id, original_serial_number and model.
 */
package cn.pelvolor.takewithone.data

data class BindingDevice(
    val venue_id: String?,
    val original_serial_number: String?,
    val model: String?
)
