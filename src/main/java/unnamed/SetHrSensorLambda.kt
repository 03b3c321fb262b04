/*
 * Adds a suspending MineRepository extension that packs the four sensor values into a
 * SetHrSensorBody and posts it through the second API service.
 */
package unnamed

import cn.pelvolor.takewithone.data.SetHrSensorBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineRepository.setHrSensor(id: Int, venueId: String, sn: String, inVenueNo: String) =
    withContext(Dispatchers.IO) {
        callWithContext {
            ApiServiceProvider.getService2().setHrSensor(
                SetHrSensorBody(id, venueId, sn, inVenueNo)
            )
        }
    }
