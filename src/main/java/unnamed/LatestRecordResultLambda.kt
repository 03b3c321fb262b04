/*
 * Requests a user's latest record for a date, then passes the service response to handleResponse.
 */
package unnamed

internal suspend fun MineRepository.LatestRecordResultLambda(
    userId: String,
    recordDate: String
) =
    handleResponse(
        ApiClient.getServiceProvider().getLatestRecord(userId, recordDate)
    )
