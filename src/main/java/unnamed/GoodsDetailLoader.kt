package unnamed

import cn.pelvolor.takewithone.data.GetGoodsDetailBody

/**
 * Loads one goods record; the request body carries goodsId and userId in that order, and the
 * result is whatever repo.callWithContext returns.
 */
internal class GoodsDetailLoader(private val repo: MarketingRepository, private val goodsId: Int, private val userId: Int) {
    suspend fun load() = repo.callWithContext {
        ApiServiceProvider.getService2().getGoodsDetail(GetGoodsDetailBody(goodsId, userId))
    }
}
