package unnamed

import cn.pelvolor.takewithone.data.AddMvuBody

/**
 * Submits an AddMvuBody built from venueId and userId; on failure the message shown is "选择失败".
 */
suspend fun VenueRepository.addMvu(venueId: String, userId: Int) = callWithContext({
    handleResponse(ApiServiceProvider.getService2().addMvu(
        AddMvuBody(venueId,userId)
    ))
}, "选择失败")
