/*
 * Pairs a goodsId with an integer state; neither field can be null.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsXiajiaBody(
    val goodsId: Int,
    val state: Int,
)
