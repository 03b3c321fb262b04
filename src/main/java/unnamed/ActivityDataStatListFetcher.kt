package unnamed

class ActivityDataStatListFetcher(
	private val repository: MarketingRepository,
	val venueId: Int,
	val activityId: Int,
	val pageNum: Int,
	val pageSize: Int
) {
	suspend operator fun invoke(): Any? {
		// The fetcher passes itself in, so the coroutine reads venue, activity and paging values
		// from these properties.
		return repository.callWithContext(ActivityDataStatListRequestCoroutine(this))
	}
}
