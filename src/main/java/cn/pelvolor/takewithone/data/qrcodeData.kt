/*
 * Wraps a single nullable string, wxapp, as an immutable value.
 */
package cn.pelvolor.takewithone.data

data class qrcodeData(
    val wxapp: String?
)
