/*
 * Saves a venue by building a SetVenueBody from its id and name and sending it on the IO
 * dispatcher through callWithContext with a failure text.
 */
package unnamed

import cn.pelvolor.takewithone.data.InBindBean
import cn.pelvolor.takewithone.data.SetVenueBody
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * withContext(Dispatchers.IO) moves the network call off the caller's thread.
 */
suspend fun TrainplanRepository.setVenue(venueId: String, venueName: String) =
        withContext(Dispatchers.IO) {
        callWithContext({
            // The reply carries the new venue as an InBindBean.
            val response: TakeWithOneResponse<InBindBean> = ApiServiceProvider.getService2().setVenue(
                SetVenueBody(id = venueId, name = venueName)
            )
            handleResponse(response)
        }, "保存失败!")
        }
