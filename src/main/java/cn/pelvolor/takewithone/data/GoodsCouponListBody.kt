/*
 * Holds the venue, goods, scene and paging values for a coupon-list query.
 */
package cn.pelvolor.takewithone.data

data class GoodsCouponListBody
    (
    var venue_id: String?,
    var goods_id : Int,
    var scene: Int,
    var page: Int,
    val page_size:Int
)
