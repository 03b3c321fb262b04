/*
 * Returns the service's raw getSupportThirdHrsensor reply without calling handleResponse.
 */
package unnamed

suspend fun TrainplanRepository.getSupportThirdHrsensor() = run {
        val response = ApiServiceProvider.getService2().getSupportThirdHrsensor()
        response
    }
