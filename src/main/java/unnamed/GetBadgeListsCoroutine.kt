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
        ApiClient.service2.getBadgeLists(
                BadgeListsBody(first = first, second = second, third = third)
        )
    }
}
