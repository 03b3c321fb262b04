/*
 * Sends a prepay request for one order and payment method through the repository when invoked.
 */
package unnamed

import cn.pelvolor.takewithone.data.PayAndroidBody

/**
 * 预支付
 */
class PrePayAndroidCoroutine(val orderId: String, val payMethod: String) {
    /**
     * The service response is unwrapped by handleResponse inside safeApiCall.
     */
    suspend operator fun invoke(repository: MineRepository) =
        repository.safeApiCall(
            { repository.handleResponse(ApiServiceProvider.getService2().prePayAndroid(PayAndroidBody(orderId, payMethod))) },
            "删除失败"
        )
}
