package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.GetPerformanceJiluBoday
import cn.pelvolor.takewithone.data.GetPerformanceShiJianBoday
import cn.pelvolor.takewithone.data.GetUserListsBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call runs on Dispatchers.IO, so these suspend functions can be called from the main thread;
 * safeApiCall from BaseRepository wraps the request.
 */
class MarketingRepository : BaseRepository() {

    suspend fun GetXunZhangDetail(badge_id: Int,
                                  random: Int,
                                  uuid: String) = withContext(Dispatchers.IO) {
        safeApiCall { RetrofitClient.getApiService().getXunZhangDetail(badge_id, random, uuid) }
    }

    suspend fun GetUserLists(brand_id: Int,
                             page: Int,
                             key: Int,
                             word: String) = withContext(Dispatchers.IO) {
        // key and word go into a request body rather than the URL, so word needs no query escaping
        // here.
        safeApiCall { RetrofitClient.getApiService().getUserLists(GetUserListsBody(brand_id, page, key, word)) }
    }

    suspend fun GetPerformanceShiJian(tab: Int,
                                      month: String,
                                      year: Int,
                                      start_date: String,
                                      end_date: String) = withContext(Dispatchers.IO) {
        safeApiCall {
            RetrofitClient.getApiService().getPerformanceShiJian(
                GetPerformanceShiJianBoday(tab, month, year, start_date, end_date))
        }
    }

    /**
     * Unlike GetPerformanceShiJian, this takes no date range, only tab, month, year and sort
     * order.
     */
    suspend fun GetPerformanceJilu(tab: Int,
                                   month: String,
                                   y: Int,
                                   order: String) = withContext(Dispatchers.IO) {
        safeApiCall { RetrofitClient.getApiService().getPerformanceJilu(GetPerformanceJiluBoday(tab, month, y, order)) }
    }

}
