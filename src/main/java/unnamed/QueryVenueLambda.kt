package unnamed

/**
 * Holds the query and paging values for one venue search call.
 */
class QueryVenueLambda(
    val repository: VenueRepository,
    val query: String,
    val pageNo: Int,
    val pageSize: Int
)
{
    /**
     * Runs the search through the repository, with "查询失败" as the failure message.
     */
    suspend fun invokeSuspend(): Any {
        return repository.callWithContext(
            QueryVenueRequest(this),
            "查询失败"
        )
    }

}
