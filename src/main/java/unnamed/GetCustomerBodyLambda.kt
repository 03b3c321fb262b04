/*
 * Wraps one getCustomer call for a GetCustomerSuspendLambda.
 */
package unnamed

import cn.pelvolor.takewithone.data.getCustomerBody

/**
 * 用外层参数构造 getCustomerBody 并调用 getCustomer 接口
 */
internal class GetCustomerBodyLambda(
    private val outer: GetCustomerSuspendLambda
) {
    /**
     * Outer first and second fill getCustomerBody positionally, read each time invoke runs.
     */
    suspend operator fun invoke() = ApiManager.getMarketingApi().getCustomer(
        getCustomerBody(
            outer.first,
            outer.second
        )
    )
}
