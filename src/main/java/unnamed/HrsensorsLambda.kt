package unnamed

class HrsensorsLambda(
    val repository: VenueRepository,
    val venueId: String,
    val pageNo: Int,
    val pageSize: Int,
)
{
    suspend fun invokeSuspend(): Any {
        // Delegates to the request object, passing "查询失败" as the failure message.
        return repository.callWithContext(
            HrsensorsRequestLambda(this),
            "查询失败"
        )
    }

}
