/*
 * Image record tying a nullable url to goods_id and venue_id.
 */
package cn.pelvolor.takewithone.data

data class ImagesData(
    val id: Int,
    val goods_id: Int,
    val url: String?,
    val venue_id: Int
)
