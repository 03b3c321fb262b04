/*
 * Performs the venue hrsensor request for HrsensorsLambda, reading all inputs from that parent.
 */
package unnamed

import unnamed.ApiServiceProvider
import cn.pelvolor.takewithone.data.GetVenueHrsensorsBody
import cn.pelvolor.takewithone.data.HeartDeviceBean

class HrsensorsRequestLambda(private val parent:HrsensorsLambda)
{
    suspend fun invokeSuspend(): Result<List<HeartDeviceBean>> {
        // The body takes the venue id, page number and page size in that order; handleResponse
        // turns the raw response into a Result.
        return parent.repository.handleResponse(
            ApiServiceProvider.getService2().getVenueHrsensorList(
                GetVenueHrsensorsBody(
                    parent.venueId,
                    parent.pageNo,
                    parent.pageSize)
            )
        )
    }

}
