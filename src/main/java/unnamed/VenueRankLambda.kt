/*
 * Fetches a venue's rank list for a date, delegating to VenueRankRequestLambda within
 * callWithContext with a fixed failure message.
 */
package unnamed

import cn.pelvolor.takewithone.data.RankBean

class VenueRankLambda(
    val repository: VenueRepository,
    val venueId: String,
    val date: String,
)
{
    suspend fun invokeSuspend(): Result<List<RankBean>> {
        return repository.callWithContext(
            { VenueRankRequestLambda(this).invokeSuspend() },
            "查询失败"
        )
    }

}
