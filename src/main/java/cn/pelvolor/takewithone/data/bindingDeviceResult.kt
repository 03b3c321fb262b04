/*
 * Immutable result holding nullable id, sn and original_serial_number strings and a non-null
 * firmwareUpdate flag.
 */
package cn.pelvolor.takewithone.data

data class bindingDeviceResult(
    val id: String?,
    val sn: String?,
    val original_serial_number: String?,
    val firmwareUpdate: Boolean
)
