package unnamed

import cn.pelvolor.takewithone.data.GetDetailBody

/**
 * Each call sends the same activityId and platform in a GetDetailBody.
 */
class DetailFetch(
    private val repository: MarketingRepository,
    private val activityId: Int,
    private val platform:String
) {

    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getActivityDetail(
                GetDetailBody(
                        activity_id = activityId,
                        platform = platform
                )
        )
    }

}
