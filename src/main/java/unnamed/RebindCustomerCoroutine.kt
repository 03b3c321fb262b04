/*
 * Sends a rebind request carrying the sensor, venue and customer ids when invoked.
 */
package unnamed

import cn.pelvolor.takewithone.data.RebindCustomerBody

/**
 * 重新绑定客户
 */
class RebindCustomerCoroutine(val hrSensorId:String,val venueId:String,val customerId:String) {
    /**
     * The raw call runs through callWithContext, without handleResponse or a failure message.
     */
    suspend operator fun invoke(repository: MineRepository) =
        repository.callWithContext {
            ApiServiceProvider.getService2().rebindCustomer(RebindCustomerBody(hrSensorId, venueId,customerId))
        }
}
