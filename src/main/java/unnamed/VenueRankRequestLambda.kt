package unnamed

import unnamed.ApiServiceProvider
import cn.pelvolor.takewithone.data.GetVenueRankBody
import cn.pelvolor.takewithone.data.RankBean

class VenueRankRequestLambda(private val parent:VenueRankLambda)
{
    suspend fun invokeSuspend(): Result<List<RankBean>> {
        // The body field order follows the constructor: venue id, then date; the raw response
        // goes through the repository's response handling.
        return parent.repository.handleResponse(
            ApiServiceProvider.getService2().getVenueRank(
                GetVenueRankBody(
                    parent.venueId,
                    parent.date)
            )
        )
    }

}
