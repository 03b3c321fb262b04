/*
 * Read-only record of a non-null goods_id with a nullable name and url.
 */
package cn.pelvolor.takewithone.data

data class GetGoods(
    val goods_id: Int,
    val goods_name: String?,
    val url: String?
)
