/*
 * Carries a goods id together with a page number and a page size.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsOperateLogListBody(
    val goods_id :Int,
    val page :Int,
    val page_size :Int
)
