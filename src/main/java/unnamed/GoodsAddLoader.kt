package unnamed

import cn.pelvolor.takewithone.data.GetGoodsAddBody
import java.util.ArrayList

/**
 * Holds every field of one goods entry, so one loader sends one add request.
 */
internal class GoodsAddLoader(
    private val repo: MarketingRepository,
    private val id: Int,
    private val categoryId: Int,
    private val name: String,
    private val stock: Int,
    private val active: Int,
    private val image: String,
    private val description: String,
    private val score: String,
    private val displayOrder: Int,
    private val itemNumber: String,
    private val packaging: String,
    private val unitType: Int,
    private val afterSaleCount: Int,
    private val pictureList: ArrayList<String>
) {
    /**
     * Field order must match the GetGoodsAddBody constructor, since several neighbours share a
     * type (Int or String) and a swap would still compile while sending the wrong values. A new
     * service instance is looked up on every call to load.
     */
    suspend fun load() = repo.callWithContext {
        ApiServiceProvider.getService2().addGoods(
            GetGoodsAddBody(
                id,
                categoryId,
                name,
                stock,
                active,
                image,
                description,
                score,
                displayOrder,
                itemNumber,
                packaging,
                unitType,
                afterSaleCount,
                pictureList
            )
        )
    }
}
