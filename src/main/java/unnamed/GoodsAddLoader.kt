/*
 * Sends an add-goods request: the constructor's fields go, in declaration order, into one
 * GetGoodsAddBody passed to addGoods inside repo.callWithContext, and load returns whatever that
 * call returns.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsAddBody
import java.util.ArrayList

internal class GoodsAddLoader(
    private val repo: MarketingRepository,
    private val venueId: Int,
    private val goodsType: Int,
    private val goodsName: String,
    private val categoryId: Int,
    private val perLimit: Int,
    private val points: String,
    private val goodsPrice: String,
    private val linePrice: String,
    private val stockTotal: Int,
    private val sellingDesc: String,
    private val content: String,
    private val salesInitial: Int,
    private val salesActual: Int,
    private val thumb: ArrayList<String>
) {
    suspend fun load() = repo.callWithContext {
        // Arguments are positional, so their order must match the GetGoodsAddBody constructor;
        // several neighbours share Int or String types, so a swap would still compile.
        ApiServiceProvider.getService2().addGoods(
            GetGoodsAddBody(
                venueId,
                goodsType,
                goodsName,
                categoryId,
                perLimit,
                points,
                goodsPrice,
                linePrice,
                stockTotal,
                sellingDesc,
                content,
                salesInitial,
                salesActual,
                thumb
            )
        )
    }
}
