/*
 * Runs a paged venue search by a query string and returns a Result of QueryVenueBean.
 */
package unnamed

import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.data.QueryVenueBody

class QueryVenueLambda(
    val repository: VenueRepository,
    val query: String,
    val pageNo: Int,
    val pageSize: Int
)
{
    suspend fun invokeSuspend(): Result<QueryVenueBean> {
        // The request is built inline inside callWithContext rather than in a separate request
        // class, and handleResponse unwraps the response.
        return repository.callWithContext(
            { repository.handleResponse(ApiServiceProvider.getService2().queryVenue(QueryVenueBody(query, pageNo, pageSize))) },
            "查询失败"
        )
    }

}
