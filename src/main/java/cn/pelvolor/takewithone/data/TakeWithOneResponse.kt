package cn.pelvolor.takewithone.data

/**
 * @param rst 请求状态码
 */
data class TakeWithOneResponse<out T>(
    val rst: Int,
    val msg: String?,
    val data: T?
)
