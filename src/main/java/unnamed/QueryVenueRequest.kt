/*
 * Builds a QueryVenueBody from the name, page and size, sends it through service3's queryVenue
 * call, and wraps the parsed response in a Result.
 */
package unnamed

import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.data.QueryVenueBody

/**
 * 请求场馆查询接口并解析响应
 */
suspend fun VenueRepository.queryVenueRequest(name: String, page: Int, size: Int): Result<QueryVenueBean> {
    // The body's arguments are passed by position, so name, page and size must stay in the order
    // of QueryVenueBody's constructor.
    return parseResponse(
        ApiServiceProvider.service3.takeWithOneApi().queryVenue(
            body = QueryVenueBody(
                name,
                page,
                size
            )
        ))
}
