/*
 * Fetches one user's statistics for a date string, unwrapped by handleResponse inside safeApiCall.
 */
package unnamed

/**
 * 用户统计数据
 */
class UserStatisCoroutine(val userId:String,val date:String) {
    suspend operator fun invoke(repository: MineRepository) =
        repository.safeApiCall(
            { repository.handleResponse(ApiServiceProvider.getService2().getUserStatis(userId,date)) },
            "查询失败"
        )
}
