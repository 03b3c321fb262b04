/*
 * Holds one non-null Int field, goodsIds, and nothing else.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsDeleteBody(
    val goodsIds: Int,
)
