/*
 * Fetches the current user's details: execute hands an inner fetch and a failure message to the
 * repository's callWithContext, and the fetch sends userId and token in one request body,
 * returning handleResponse's result.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetMyDetailsBody

class MyInfoDetailQuery(
    private val repository: MineRepository,
    private val userId: String,
    private val token: String
) {
    suspend fun execute() = repository.callWithContext({
        MyInfoDetailFetch(repository, userId, token).execute()
    }, "个人信息获取失败")

    class MyInfoDetailFetch(
        private val repository: MineRepository,
        private val userId: String,
        private val token: String
    ) {
        suspend fun execute() = repository.run {
            ApiServiceProvider.getService2()
                .getMyDetails(GetMyDetailsBody(userId, token))
                .let { repository.handleResponse(it) }
        }
    }
}
