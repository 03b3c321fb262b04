/*
 * Wraps ContrastPreviewResultLambda in callWithErrorMessage with a fixed message, forwarding all
 * five arguments unchanged.
 */
package unnamed

internal suspend fun MineRepository.ContrastPreviewLambda(
    userId: String,
    firstPhotoId: String,
    secondPhotoId: String,
    startDate: String,
    endDate: String
) = callWithErrorMessage(
    { ContrastPreviewResultLambda(userId, firstPhotoId, secondPhotoId, startDate, endDate) },
    "查询失败"
)
