/*
 * One ranking entry: float ck and cle values, an id, name, icon URL, sex, sport count and a
 * hide-rank flag.
 */
package cn.pelvolor.takewithone.data

data class RankBean(
    val ck: Float,
    val cle: Float,
    val duration: String?,
    val icon_url: String?,
    val id: Int,
    val is_hide_rank: Int,
    val name: String?,
    val sex: Int,
    val sportcount: Int
)
