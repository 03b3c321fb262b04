package unnamed

import cn.pelvolor.takewithone.data.VerifyCouponBody

// Sends a single coupon verification through the repository's call wrapper.
class VerifyCouponLambda(
    private val repository: MarketingRepository,
    private val couponCode: String,
    private val venueId: String
) {
    /**
     * The coupon code and venue id are fixed at construction, so each call repeats the same
     * verification request with identical arguments.
     */
    suspend operator fun invoke() = repository.callWithContext {
        ApiServiceProvider.getService2().verifyCoupon(
            VerifyCouponBody(couponCode, venueId)
        )
    }
}
