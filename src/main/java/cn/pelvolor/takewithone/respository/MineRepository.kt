package cn.pelvolor.takewithone.respository

import unnamed.ApiServiceProvider
import cn.pelvolor.takewithone.data.TakeWithOneResponse

/**
 * Each call runs its request inside callWithContext and passes the result through handleResponse;
 * all three use the failure text "查询失败".
 */
class MineRepository : BaseRepository() {
    suspend fun getContrastList(firstId: String, secondId: String, thirdId: String): TakeWithOneResponse {
        return callWithContext({
            val response: TakeWithOneResponse =
                ApiServiceProvider.getService2().getContrastList(firstId, secondId, thirdId)
            handleResponse(response)
        }, "查询失败")
    }

    /**
     * startDate and endDate are passed through unchanged, so their format is whatever
     * getVenueCalendar accepts.
     */
    suspend fun getCalendar(venueId: String, startDate: String, endDate: String): TakeWithOneResponse {
        return callWithContext({
            val response: TakeWithOneResponse = ApiServiceProvider.getService2().getVenueCalendar(venueId, startDate, endDate)
            handleResponse(response)
        }, "查询失败")
    }

    /**
     * The shared "查询失败" text also covers this delete call.
     */
    suspend fun deleteImage(venueId: String, imageId: String): TakeWithOneResponse {
        return callWithContext({
            val response: TakeWithOneResponse = ApiServiceProvider.getService2().deletePhysicalImage(venueId, imageId)
            handleResponse(response)
        }, "查询失败")
    }
}
