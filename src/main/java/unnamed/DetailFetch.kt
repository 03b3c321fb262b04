package unnamed

import cn.pelvolor.takewithone.data.GetDetailBody

/**
 * Each call sends the same code and text in a GetDetailBody.
 */
class DetailFetch(
    private val repository: MarketingRepository,
    private val code: Int,
    private val text:String
) {

    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getActivityDetail(
                GetDetailBody(
                        activity_id = code,
                        platform = text
                )
        )
    }

}
