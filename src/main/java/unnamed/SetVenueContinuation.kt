package unnamed

import cn.pelvolor.takewithone.data.SetVenueBody
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on Dispatchers.IO, so callers may invoke this from the main thread; the save-failure text
 * is what callWithContext receives as its message.
 */
suspend fun TrainplanRepository.setVenue(venueId: String, venueName: String) =
        withContext(Dispatchers.IO) {
        callWithContext({
            // The type is declared explicitly because the body carries no typed payload.
            val response: TakeWithOneResponse<Any?> = ApiServiceProvider.apiService2.setVenue(
                SetVenueBody(venueId = venueId, venueName = venueName)
            )
            handleResponse(response)
        }, "保存失败!")
        }
