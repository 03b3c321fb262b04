/*
 * Holds the venue, scene and paging values; only page_size cannot be reassigned.
 */
package cn.pelvolor.takewithone.data

data class GoodsListBody
    (
    var venue_id: String?,
    var scene: Int,
    var page: Int,
    val page_size:Int
)
