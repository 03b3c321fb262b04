/*
 * Immutable record of a referee's id, sex and three nullable text fields.
 */
package cn.pelvolor.takewithone.data

data class Referee(
    val icon_url: String?,
    val id: Int,
    val name: String?,
    val phone_no: String?,
    val sex: Int
)
