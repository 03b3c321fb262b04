/*
 * Sends one getActivityDataStatList request built from the constructor values, running the service
 * call inside the repository's callWithContext wrapper and returning its typed response.
 */
package unnamed

import cn.pelvolor.takewithone.data.ActivityDataStatListBody
import cn.pelvolor.takewithone.data.ActivityDataStatListData
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class ActivityDataStatListFetcher(
	private val repository: MarketingRepository,
	val activityId: Int,
	val dataType: Int,
	val page: Int,
	val dataField: Int
) {
	/**
	 * The service is looked up and the body built anew on each invoke.
	 */
	suspend operator fun invoke(): TakeWithOneResponse<ActivityDataStatListData> {
		// The four values go into ActivityDataStatListBody in this order.
		return repository.callWithContext {
			ApiServiceProvider.getService2().getActivityDataStatList(ActivityDataStatListBody(activityId, dataType, page, dataField))
		}
	}
}
