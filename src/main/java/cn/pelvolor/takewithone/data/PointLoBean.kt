/*
 * Response wrapper: nullable Data1 payload and msg, with an Int rst.
 */
package cn.pelvolor.takewithone.data

data class PointLoBean(
    val `data`: Data1?,
    val msg: String?,
    val rst: Int
)
