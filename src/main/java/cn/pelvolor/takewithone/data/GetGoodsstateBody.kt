/*
 * Pairs a goodsId and an integer state with a button string that may be null.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsstateBody(
    val goodsId: Int,
    val state: Int,
    val button: String?
)
