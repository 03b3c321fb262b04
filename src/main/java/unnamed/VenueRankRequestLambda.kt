package unnamed

import unnamed.ApiServiceProvider
import cn.pelvolor.takewithone.data.GetVenueRankBody

class VenueRankRequestLambda(private val parent:VenueRankLambda)
{
    suspend fun invokeSuspend(): Any {
        // The body field order follows the constructor: venue id, then rank type; the raw response
        // goes through the repository's response handling.
        return parent.repository.handleResponse(
            ApiServiceProvider.getService2().getVenueRank(
                GetVenueRankBody(
                    parent.venueId,
                    parent.rankType)
            )
        )
    }

}
