/*
 * Requests one page of the badge timeline for a venue and user by wrapping getBadgeTimeline in
 * repository.callWithContext. The values are fixed when the object is built, so reading a
 * different page takes a new TimelineFetch.
 */
package unnamed

import cn.pelvolor.takewithone.data.TimelineBody

class TimelineFetch(
    private val repository: MarketingRepository,
    private val venueId: Int,
    private val userId: Int,
    private val page: Int,
    private val platform:String,
) {
    /**
     * Every constructor value, including platform, goes into TimelineBody unchanged on each call.
     */
    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getBadgeTimeline(
                TimelineBody(
                    venue_id = venueId,
                    user_id = userId,
                    page = page,
                    platform = platform

                )
        )
    }
}
