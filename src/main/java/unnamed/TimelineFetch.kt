package unnamed

import cn.pelvolor.takewithone.data.TimelineBody

class TimelineFetch(
    private val repository: MarketingRepository,
    private val pageNo: Int,
    private val pageSize: Int,
    private val type: Int,
    private val keyword:String,
) {
    /**
     * Every constructor value, including keyword, goes into TimelineBody unchanged on each call.
     */
    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getBadgeTimeline(
                TimelineBody(
                    venue_id = pageNo,
                    user_id = pageSize,
                    page = type,
                    platform = keyword

                )
        )
    }
}
