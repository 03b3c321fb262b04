/*
 * Requests the contrast list for a user and two ids, then passes the service response to
 * handleResponse.
 */
package unnamed

internal suspend fun MineRepository.ContrastListResultLambda(
    userId: String,
    firstId: String,
    secondId: String
) =
    handleResponse(
        ApiClient.getServiceProvider().getContrastList(userId, firstId, secondId)
    )
