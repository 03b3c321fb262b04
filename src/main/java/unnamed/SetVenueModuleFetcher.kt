package unnamed

import cn.pelvolor.takewithone.data.SetVenueModuleBody

class SetVenueModuleFetcher(
	private val repository: MarketingRepository,
	val venueId: Int,
	val moduleName: String,
	val moduleCode: String
) {
	suspend operator fun invoke(): Any? {
		return repository.callWithContext(SetVenueModuleWorker())
	}

	// The API call handed to the repository's call wrapper.
	inner class SetVenueModuleWorker : suspend () -> Any? {
		override suspend fun invoke(): Any? {
			// A new service is fetched from ApiClient on every invoke, not held by the fetcher.
			val api: TakeWithOneApi = ApiClient.getService2()
			val body = SetVenueModuleBody(venueId, moduleName, moduleCode)
			return api.setVenueModule(body)
		}
	}
}
