/*
 * Fetches a plan's info on the caller's dispatcher and returns handleResponse's result.
 */
package unnamed

suspend fun TrainplanRepository.getPlanInfo(planId: String, userId: String, token: String) = run {
        val response = ApiServiceProvider.apiService2.getTrainPlanInfo(planId, userId, token)
        handleResponse(response)
    }
