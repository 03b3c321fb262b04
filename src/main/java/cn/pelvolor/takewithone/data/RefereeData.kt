/*
 * Immutable record of id, sex and nullable name and icon_url; equality compares all four.
 */
package cn.pelvolor.takewithone.data

data class RefereeData(
    val id: Int,
    val name: String?,
    val sex: Int,
    val icon_url: String?
)
