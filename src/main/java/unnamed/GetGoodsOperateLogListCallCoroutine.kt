/*
 * Keeps three request values and, when invoked, sends them in one body to getGoodsOperateLogList.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsOperateLogListBody

class GetGoodsOperateLogListCallCoroutine(
    private val value1: Int,
    private val text1: String,
    private val value2: Int
) {
    suspend operator fun invoke() = ApiServiceProvider.getService2().getGoodsOperateLogList(GetGoodsOperateLogListBody(value1, text1, value2))
}
