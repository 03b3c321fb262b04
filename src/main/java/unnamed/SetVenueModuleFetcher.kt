package unnamed

import cn.pelvolor.takewithone.data.SetVenueModuleBody
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class SetVenueModuleFetcher(
	private val repository: MarketingRepository,
	val venueId: Int,
	val module: String,
	val status: String
) {
	suspend operator fun invoke(): TakeWithOneResponse<String> {
		return repository.callWithContext(SetVenueModuleWorker())
	}

	// The API call handed to the repository's call wrapper.
	inner class SetVenueModuleWorker : suspend () -> TakeWithOneResponse<String> {
		override suspend fun invoke(): TakeWithOneResponse<String> {
			// A new service is fetched from ApiServiceProvider on every invoke, not held by the fetcher.
			val api: MarketingApi = ApiServiceProvider.getService2()
			val body = SetVenueModuleBody(venueId, module, status)
			return api.setVenueModule(body)
		}
	}
}
