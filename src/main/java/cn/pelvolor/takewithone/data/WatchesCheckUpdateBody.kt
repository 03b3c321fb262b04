/*
 * Holds an immutable, nullable serial number and model pair.
 */
package cn.pelvolor.takewithone.data

data class WatchesCheckUpdateBody(
    val sn: String?,
    val model: String?
)
