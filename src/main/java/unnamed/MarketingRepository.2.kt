package unnamed

import cn.pelvolor.takewithone.data.GetGoodsEditBody
import cn.pelvolor.takewithone.data.GetGoodsListsBody
import java.io.File
import java.util.ArrayList

/**
 * Network calls for goods management. Each suspend function wraps its request in callWithContext
 * from BaseRepository, so callers get the result of that wrapper rather than the raw service call.
 */
class MarketingRepository : BaseRepository() {

    /**
     * 获取商品操作记录明细
     */
    suspend fun getGoodsOperateLogList(shop_id: Int, page: Int, page_size: Int) = callWithContext {
        // Unlike the other two methods, this delegates to getGoodsOperateLogListCall instead of
        // calling ApiServiceProvider here, so the list is requested by shop id with explicit page
        // and page_size.
        getGoodsOperateLogListCall(shop_id, page, page_size)
    }

    /**
     * 获取商品列表
     */
    suspend fun getGoodsLists(type: Int, page: Int) = callWithContext {
        // Only type and page are sent, so the page size is not chosen here.
        ApiServiceProvider.getService2()
            .getGoodsLists(GetGoodsListsBody(type, page))
    }

    /**
     * 商品创建/编辑
     */
    suspend fun getGoodsEdit(
        shop_id: Int,
        appeal: Int,
        category_id: Int,
        name: String,
        price: Int,
        stock: Int,
        cover_image: String,
        detail_image: String,
        total_qualified_num: String,
        is_active: Int,
        images_text: String,
        desc_text: String,
        is_hot: Int,
        is_recommend: Int,
        qualified_images: ArrayList<File>,
        remark: String
    ) =
        callWithContext {
            // Argument order must match the GetGoodsEditBody constructor. Many neighbouring
            // parameters share a type (Int or String), so a swapped pair still compiles but sends
            // wrong fields.
            ApiServiceProvider.getService2()
                .editGoods(
                    GetGoodsEditBody(
                        shop_id,
                        appeal,
                        category_id,
                        name,
                        price,
                        stock,
                        cover_image,
                        detail_image,
                        total_qualified_num,
                        is_active,
                        images_text,
                        desc_text,
                        is_hot,
                        is_recommend,
                        qualified_images,
                        remark
                    )
                )
        }
}
