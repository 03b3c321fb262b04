package unnamed

import cn.pelvolor.takewithone.data.GetGoodsXiajiaBody

/**
 * The two arguments go into GetGoodsXiajiaBody and are sent through service2's
 * getGoodsStateXiajia.
 */
suspend fun MarketingRepository.GetGoodsXiaJia(value1:Int, value2:Int) = callWithContext {
ApiServiceProvider.getService2().getGoodsStateXiajia(GetGoodsXiajiaBody(value1, value2))
}
