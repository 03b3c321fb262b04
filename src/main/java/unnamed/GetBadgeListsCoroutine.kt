package unnamed

import cn.pelvolor.takewithone.data.BadgeListsBody

class GetBadgeListsCoroutine(
    private val repository: MarketingRepository,
    private val venueId: Int,
    private val userId: Int,
    private val subjectId: Int
) {

    /**
     * Passes venueId, userId and subjectId straight into BadgeListsBody with no checks.
     */
    suspend fun fetch() = repository.callWithContext {
        ApiServiceProvider.getService2().getBadgeLists(
                BadgeListsBody(venue_id = venueId, user_id = userId, subject_id = subjectId)
        )
    }
}
