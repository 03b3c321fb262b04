/*
 * Wraps goodsId and state in one body and sends it to getGoodsStateXiajia inside callWithContext.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsXiajiaBody

suspend fun MarketingRepository.GetGoodsXiaJia(goodsId:Int, state:Int) = callWithContext {
ApiServiceProvider.getService2().getGoodsStateXiajia(GetGoodsXiajiaBody(goodsId, state))
}
