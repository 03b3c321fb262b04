/*
 * Holds nullable url and version strings plus a non-null Int version_number.
 */
package cn.pelvolor.takewithone.data

data class AppVersionBean(
    val url: String?,
    val version: String?,
    val version_number: Int
)
