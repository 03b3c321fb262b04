package unnamed

import cn.pelvolor.takewithone.data.VenueDynamicBody

// Requests a page of venue updates through the repository's call wrapper.
class VenueDynamicLambda(
    private val repository: MarketingRepository,
    private val venueId: String,
    private val pageNum: Int,
    private val pageSize: Int
) {
    /**
     * Paging values pass through unchecked; the caller picks valid page numbers and sizes, and
     * each call repeats the same page request.
     */
    suspend operator fun invoke() = repository.callWithContext {
        ApiServiceProvider.getService2().getVenueDynamic(
            VenueDynamicBody(venueId, pageNum, pageSize)
        )
    }
}
