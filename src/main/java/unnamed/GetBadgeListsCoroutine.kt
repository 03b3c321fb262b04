package unnamed

import cn.pelvolor.takewithone.data.BadgeListsBody

class GetBadgeListsCoroutine(
    private val repository: MarketingRepository,
    private val first: Int,
    private val second: Int,
    private val third: Int
) {

    /**
     * Passes first, second and third straight into BadgeListsBody with no checks.
     */
    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getBadgeLists(
                BadgeListsBody(venue_id = first, user_id = second, subject_id = third)
        )
    }
}
