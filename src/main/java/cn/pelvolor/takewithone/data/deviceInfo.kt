/*
 * Holds one device's identifiers, serial numbers, type and model, each nullable.
 */
package cn.pelvolor.takewithone.data

data class deviceInfo(
    val id: String?,
    val sn: String?,
    val original_serial_number: String?,
    val device_type: String?,
    val model: String?,
    val device_type_text: String?,
)
