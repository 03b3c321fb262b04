package unnamed

import cn.pelvolor.takewithone.data.AddMvuBody

/**
 * Submits an AddMvuBody built from type and venueId; on failure the message shown is "选择失败".
 */
suspend fun VenueRepository.addMvu(type: String, venueId: Int) = callWithContext({
    handleResponse(ApiServiceProvider.getService2().addMvu(
        AddMvuBody(type,venueId)
    ))
}, "选择失败")
