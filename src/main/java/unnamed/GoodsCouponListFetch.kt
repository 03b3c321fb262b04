/*
 * Fetches one page of goods coupons filtered by name, type and status, sending the constructor
 * values to service2 in a GoodsCouponListBody.
 */
package unnamed

import cn.pelvolor.takewithone.data.GoodsCouponListBody

class GoodsCouponListFetch(
    private val repository: MarketingRepository,
    private val couponName: String,
    private val pageNo: Int,
    private val pageSize: Int,
    private val type: Int,
    private val status:Int
) {

    /**
     * Runs inside repository.callWithContext and repeats the same query on every call, so another
     * page or filter needs a new instance.
     */
    suspend fun fetch() = repository.callWithContext {
        ApiClient.service2.getGoodsCouponList(
                GoodsCouponListBody(
                    couponName = couponName,
                    pageNo = pageNo,
                    pageSize = pageSize,
                    type = type,
                    status = status
                )
        )
    }


}
