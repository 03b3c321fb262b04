package unnamed

import cn.pelvolor.takewithone.data.AddHrSensorBody
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Network calls here run on Dispatchers.IO and go through BaseRepository wrappers, so callers can
 * invoke them from the main thread.
 */
class MineRepository : BaseRepository() {

    suspend fun addHrSensor(
        userid: Int,
        hr_sensor_name: String,
        hr_sensor_type: String,
        hr_sensor_id: String
    ) = withContext(Dispatchers.IO) {
        callWithContext {
            // userid is never sent; the body carries only the sensor name, type and id.
            ApiServiceProvider.getService2().addHrSensor(AddHrSensorBody(hr_sensor_name, hr_sensor_type, hr_sensor_id))
        }
    }


    suspend fun addPhoto(
        id: String,
        date: String,
        body_part: String,
        images: Array<AddPhotoImageBody>
    ) = withContext(Dispatchers.IO) {
        // "查询失败" is the error message handed to callWithErrorMessage if the call fails.
        callWithErrorMessage(
            {
                ApiServiceProvider.getService2().addPhoto(id, date, body_part, images)
            }, "查询失败"
        )
    }

}
