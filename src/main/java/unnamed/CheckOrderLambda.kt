/*
 * Extension on MineRepository that asks the backend to check an order by its number, type and id.
 */
package unnamed

import cn.pelvolor.takewithone.data.TakeWithOneResponse

suspend fun MineRepository.checkOrderLambda(orderNo: String, orderType: String, orderId: String): Result<Boolean>? {
    // A fixed failure message goes to callWithContextOrError along with the request block.
    return callWithContextOrError({
        val api = ApiServiceProvider.instance3.getService2()
        val response: TakeWithOneResponse<Boolean?> = api.checkOrder(orderNo, orderType, orderId)
        handleResponse(response)
    }, "查询失败")
}
