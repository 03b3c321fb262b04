/*
 * Holds a goods-list query and, when invoked, sends it as one GoodsListBody through the
 * repository.
 */
package unnamed

import cn.pelvolor.takewithone.data.GoodsListBody

class GoodsListLambda(
    private val repository: MarketingRepository,
    private val keyword: String,
    private val page: Int,
    private val pageSize: Int,
    private val type: Int
) {
    /**
     * Returns whatever callWithContext yields, and getService2 is called inside the block on every
     * invoke.
     */
    suspend operator fun invoke() = repository.callWithContext {
        ApiServiceProvider.getService2().getGoodsListVerifyCoupons(
            GoodsListBody(
                keyword, page, pageSize, type
            )
        )
    }
}
