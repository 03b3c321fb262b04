/*
 * Wraps two numbers and a string in one body and sends it to getGoodsState inside callWithContext.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsstateBody

suspend fun MarketingRepository.GetGoodsstate(value1:Int, value2:Int, text:String) = callWithContext {
ApiServiceProvider.getService2().getGoodsState(GetGoodsstateBody(value1, value2, text))
}
