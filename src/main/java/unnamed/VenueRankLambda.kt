package unnamed

class VenueRankLambda(
    val repository: VenueRepository,
    val venueId: String,
    val rankType: String,
)
{
    suspend fun invokeSuspend(): Any {
        // Delegates to the request object, passing "查询失败" as the failure message.
        return repository.callWithContext(
            VenueRankRequestLambda(this),
            "查询失败"
        )
    }

}
