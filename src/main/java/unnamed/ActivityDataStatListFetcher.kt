package unnamed

import cn.pelvolor.takewithone.data.ActivityDataStatListBody
import cn.pelvolor.takewithone.data.ActivityDataStatListData
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class ActivityDataStatListFetcher(
	private val repository: MarketingRepository,
	val venueId: Int,
	val activityId: Int,
	val pageNum: Int,
	val pageSize: Int
) {
	suspend operator fun invoke(): TakeWithOneResponse<ActivityDataStatListData> {
		// The four values go into ActivityDataStatListBody in this order.
		return repository.callWithContext {
			ApiServiceProvider.getService2().getActivityDataStatList(ActivityDataStatListBody(venueId, activityId, pageNum, pageSize))
		}
	}
}
