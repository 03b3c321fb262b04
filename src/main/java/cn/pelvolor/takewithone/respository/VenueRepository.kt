package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.GetCustomerStatBody
import cn.pelvolor.takewithone.data.GetVenueHrsensorsBody
import kotlinx.coroutines.coroutineScope

/**
 * Each query wraps one service2 call in safeCall with the same failure text, so callers get a
 * uniform result instead of an exception.
 */
class VenueRepository : BaseRepository() {

    /**
     * Keyword search passes the paging values straight through as call arguments, while
     * getVenueCustomers packs the same values into a GetVenueHrsensorsBody.
     */
    suspend fun getVenueCustomers2(venueCode: String, pageIndex: Int, pageCount: Int, keyword: String) = coroutineScope {
        safeCall(
            call = {
                val response = ApiServiceProvider.getService2().getVenueCustomersByKeyword(venueCode, pageIndex, pageCount, keyword)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }

    suspend fun getVenueCustomers(venueCode: String, pageIndex: Int, pageCount: Int) = coroutineScope {
        safeCall(
            call = {
                val body = GetVenueHrsensorsBody(venueCode, pageIndex, pageCount)
                val response = ApiServiceProvider.getService2().getVenueCustomers(body)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }

    /**
     * beginTime is forwarded as a string unparsed, so its format must match what the service
     * expects.
     */
    suspend fun getUserVenueRank(venueCode: String, statCode: String, beginTime: String) = coroutineScope {
        safeCall(
            call = {
                val body = GetCustomerStatBody(venueCode, statCode, beginTime)
                val response = ApiServiceProvider.getService2().getUserVenueRank(body)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }
}
