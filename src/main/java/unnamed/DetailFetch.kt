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
        ApiClient.service2.getActivityDetail(
                GetDetailBody(
                        code = code,
                        text = text
                )
        )
    }

}
