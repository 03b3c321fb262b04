/*
 * Queries a user's records for one date: execute passes an inner fetch and a failure message to
 * the repository's callWithContext, and the fetch sends userId and date as separate arguments,
 * returning handleResponse's result.
 */
package unnamed

class RecordListQuery(
    private val repository: MineRepository,
    private val userId: String,
    private val date: String
) {
    suspend fun execute() = repository.callWithContext({
        RecordListFetch(repository, userId, date).execute()
    }, "查询失败")

    class RecordListFetch(
        private val repository: MineRepository,
        private val userId: String,
        private val date: String
    ) {
        suspend fun execute() = repository.run {
            ApiServiceProvider.getService2()
                .getRecordList(userId, date)
                .let { repository.handleResponse(it) }
        }
    }
}
