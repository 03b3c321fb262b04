/*
 * Saves through saveBadge: invoke hands an inner worker to the repository's callWithContext, and
 * that worker uses the fetcher's four values to build the body and call the service.
 */
package unnamed

import cn.pelvolor.takewithone.data.DataBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.XunZhangSaveBody

class XunZhangSaveFetcher(private val repository: MarketingRepository,
                          val venueId: Int,
                          val userId: Int,
                          val badgeId: String,
                          val overDay: Int) {

    suspend operator fun invoke(): TakeWithOneResponse<List<DataBean>> {
        // A fresh worker is created for each invoke.
        return repository.callWithContext(XunZhangSaveWorker())
    }

    // The API call handed to the repository's call wrapper.
    inner class XunZhangSaveWorker : suspend () -> TakeWithOneResponse<List<DataBean>> {

        /**
         * As an inner class, it reads the outer fetcher's values when it runs, and it looks the
         * service up again on every call.
         */
        override suspend fun invoke(): TakeWithOneResponse<List<DataBean>> {
            val api = ApiServiceProvider.getService2()
            val body = XunZhangSaveBody(venueId, userId, badgeId, overDay)
            return api.saveBadge(body)
        }

    }
}
