package unnamed

import cn.pelvolor.takewithone.data.VerifyCouponListBody

// Requests the coupon verification list through the repository's call wrapper.
class VerifyCouponListLambda(
    private val repository: MarketingRepository,
    private val venueId: String,
    private val scene: Int,
    private val page: Int,
    private val pageSize: Int
) {
    /**
     * Nothing is sent until invoke runs, so one instance can repeat the same request; every call
     * reuses the venue, scene and page values fixed at construction.
     */
    suspend operator fun invoke() = repository.callWithContext {
        ApiServiceProvider.getService2().getVerifyCouponList(
            VerifyCouponListBody(venueId, scene, page, pageSize)
        )
    }
}
