/*
 * Wraps a single goods record, which may be null.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsData(
    val goods: GoodsData?
)
