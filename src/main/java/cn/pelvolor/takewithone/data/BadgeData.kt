/*
 * Six nullable string fields; as a data class it gets value-based equals and copy.
 */
package cn.pelvolor.takewithone.data

data class BadgeData(
    val name: String?,
    val showPic: String?,
    val showGotPic: String?,
    val modelUrl: String?,
    val desc: String?,
    val shareDesc: String?
)
