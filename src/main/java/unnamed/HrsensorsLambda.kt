/*
 * Fetches one page of a venue's HeartDeviceBean list as a Result, handing this object's fields to
 * HrsensorsRequestLambda.
 */
package unnamed

import cn.pelvolor.takewithone.data.HeartDeviceBean

class HrsensorsLambda(
    val repository: VenueRepository,
    val venueId: String,
    val pageNo: Int,
    val pageSize: Int,
)
{
    suspend fun invokeSuspend(): Result<List<HeartDeviceBean>> {
        // The request runs inside callWithContext, which gets a fixed failure message.
        return repository.callWithContext(
            { HrsensorsRequestLambda(this).invokeSuspend() },
            "查询失败"
        )
    }

}
