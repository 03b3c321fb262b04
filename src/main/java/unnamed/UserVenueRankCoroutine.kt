package unnamed

/**
 * Queries the user's venue rank for the given date and coordinates; on failure the message shown
 * is "查询失败".
 */
suspend fun VenueRepository.getUserVenueRank(someDate: String, lat: String, lng: String) = callWithContext({
    ApiClient.getMarketingApi().getUserVenueRank(someDate, lat, lng).handleUserVenueRankResponse()
}, "查询失败")
