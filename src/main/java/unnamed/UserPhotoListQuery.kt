/*
 * Queries a user's photos between two dates: execute hands an inner fetch and a failure message to
 * the repository's callWithContext, and the fetch passes userId, startDate and endDate to
 * getUserPhotoList.
 */
package unnamed

class UserPhotoListQuery(
    private val repository: MineRepository,
    private val userId: String,
    private val startDate: String,
    private val endDate: String
) {
    suspend fun execute() = repository.callWithContext({
        UserPhotoListFetch(repository, userId, startDate, endDate).execute()
    }, "查询失败")

    class UserPhotoListFetch(
        private val repository: MineRepository,
        private val userId: String,
        private val startDate: String,
        private val endDate: String
    ) {
        // The value returned here is whatever the repository's handleResponse makes of the reply.
        suspend fun execute() = repository.run {
            ApiServiceProvider.getService2()
                .getUserPhotoList(userId, startDate, endDate)
                .let { repository.handleResponse(it) }
        }
    }
}
