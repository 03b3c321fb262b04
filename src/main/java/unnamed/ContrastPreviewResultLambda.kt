/*
 * Requests a contrast preview for two photos between a start and end date, then passes the service
 * response to handleResponse.
 */
package unnamed

internal suspend fun MineRepository.ContrastPreviewResultLambda(
    userId: String,
    firstPhotoId: String,
    secondPhotoId: String,
    startDate: String,
    endDate: String
) =
    handleResponse(
        ApiClient.getServiceProvider()
            .getContrastPreview(userId, firstPhotoId, secondPhotoId, startDate, endDate)
    )
