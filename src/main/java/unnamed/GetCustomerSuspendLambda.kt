/*
 * Keeps two Int customer-query values for GetCustomerBodyLambda to read when the request runs.
 */
package unnamed

/**
 * 在 repository.callWithContext 中执行 getCustomer 请求
 */
internal class GetCustomerSuspendLambda(
    private val repository: TrainplanRepository,
    val first: Int,
    val second: Int
){
    /**
     * A fresh GetCustomerBodyLambda is made on each call.
     */
    suspend operator fun invoke() = repository.callWithContext { GetCustomerBodyLambda(this).invoke() }
}
