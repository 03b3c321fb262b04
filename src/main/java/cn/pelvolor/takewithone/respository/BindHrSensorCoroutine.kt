/*
 * Sends the bind request for one heart-rate sensor. invoke builds a BindingDevice from venueId,
 * serialNumber and model, and runs the service call inside repository.callWithContext, returning
 * its response as it comes.
 */
package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.BindingDevice
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.bindingDeviceResult
import unnamed.ApiServiceProvider
import unnamed.TrainplanRepository

/**
 * Holds the bind request's values, which go into BindingDevice in this order.
 */
internal class BindHrSensorCoroutine(
    private val repository: TrainplanRepository,
    val venueId: String,
    val serialNumber: String,
    val model: String
) {
    suspend fun invoke(): TakeWithOneResponse<bindingDeviceResult> {
        return repository.callWithContext { ApiServiceProvider.getService2().bindHrSensor(BindingDevice(venueId, serialNumber, model)) }
    }
}
