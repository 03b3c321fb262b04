/*
 * Holds a goods record with nullable nested goods, images and user; only itmeData can be
 * reassigned.
 */
package cn.pelvolor.takewithone.data

data class GoodsOperateLogData(
    val id: Int,
    val goods_id: Int,
    val operate_record: String?,
    val operator_id: Int,
    val create_time: Long,
    var itmeData: String?,
    val goods: GetGoods?,
    val images: List<ImagesData>?,
    val user: ScoreUsersData?
)
