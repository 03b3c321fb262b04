/*
 * Pairs a goods_id with a user_id, both plain non-null Ints.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsDetailBody(
    val goods_id: Int,
    val user_id: Int,
)
