/*
 * Fetches the filtered plan list on the IO dispatcher inside callWithContext, with a failure text
 * as its second argument, and returns the lambda's handleResponse result.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TrainplanRepository.getPlanList(
        startDate: String,
        endDate: String,
        status: String,
        type: String,
        isFinished: Boolean,
        keyword: String
    ) = withContext(Dispatchers.IO) {
        callWithContext({
            // Named arguments keep all six filters matched to the service parameters of the same
            // names.
            val response = ApiServiceProvider.apiService2.getTrainPlanList(
                startDate = startDate,
                endDate = endDate,
                status = status,
                type = type,
                isFinished = isFinished,
                keyword = keyword
            )
            handleResponse(response)
        }, "获取失败!")
    }
