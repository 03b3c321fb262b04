/*
 * Three nullable strings, time, title and value, so any may be absent.
 */
package cn.pelvolor.takewithone.data

data class PointLog(
    val time: String?,
    val title: String?,
    val value: String?
)
