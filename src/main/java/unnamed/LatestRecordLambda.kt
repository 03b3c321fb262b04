/*
 * Wraps LatestRecordResultLambda in callWithErrorMessage with a fixed message, forwarding both
 * arguments.
 */
package unnamed

internal suspend fun MineRepository.LatestRecordLambda(userId: String, recordDate: String) =
    callWithErrorMessage({ LatestRecordResultLambda(userId, recordDate) }, "查询失败")
