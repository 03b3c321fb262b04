/*
 * Immutable wrapper around a single nullable QR code string.
 */
package cn.pelvolor.takewithone.data

data class QrCode(
    val qrcode: String?
)
