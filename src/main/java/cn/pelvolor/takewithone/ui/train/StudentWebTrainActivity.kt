package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.BleDeviceBean
import unnamed.RepositoryLocator
import unnamed.Result
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import java.util.HashMap
import okhttp3.WebSocket

class StudentWebTrainActivity : AppCompatActivity() {
    var roomId = ""
    var sessionId = 0
    val payload = HashMap<String, Any>()
    var socket: WebSocket? = null
    var elapsedSeconds = 0
    var currentHr = 0
    var maxHr = 0
    var currentIntensity = 0
    var startCalorie = 0f
    var startCk = 0f
    var totalCalorie = 0f
    var totalCk = 0f
    var lastCalorie = 0
    var lastCk = 0f
    var selectedDevice: BleDeviceBean? = null

    inner class CoachCardUpdater  {
        private suspend fun joinCourses(dialog: Dialog) {
            var trainplanRepository = RepositoryLocator.trainplanRepository

            // Throws if no user is set on the app instance.
            val response = trainplanRepository.joinIn(roomId, sessionId, APP.appInstance.user!!.user_id)
            // Any other rst sends nothing and leaves the dialog open.
            if (response.rst == 0) {
                payload.put("cmd", "JOIN_COURSES")


                val map = HashMap<String, Any?>()
                map["user_id"] = APP.appInstance.user!!.user_id
                map["name"] = APP.appInstance.user!!.name
                map["icon"] = APP.appInstance.user!!.icon_url
                map["room_id"] = roomId

                payload.put("data", map)
                // With no socket the join message is skipped, yet the dialog is still cancelled
                // below.
                socket?.send(Gson().toJson(payload))

                if (dialog.isShowing) {
                    dialog.cancel()
                }

            }
        }
        private suspend fun loadDetailCourses() {
            var trainplanRepository = RepositoryLocator.trainplanRepository
            val result= trainplanRepository.DetailCourses(roomId)
            Log.d("DetailCourses", "onCreate: DetailCourses: ${result}")
            if (result is Result.Success) {
                // Without a create_dt, elapsedSeconds keeps its previous value.
                if (result.data?.create_dt !=null){
                    var textstar = result.data!!.create_dt!!.toLong()
                    Logger.d("getDetailCourses: $textstar")
                    // 10位时间戳为秒，转换为毫秒
                    if (result.data!!.create_dt.toString().length == 10){
                        // For example, 1,700,000,000 seconds becomes 1,700,000,000,000
                        // milliseconds.
                        textstar *= 1000
                    }
                    // Whole seconds since creation, truncated; a creation time 90,500 ms ago gives
                    // 90.
                    elapsedSeconds = ((System.currentTimeMillis() - textstar).toInt()).div(1000)
                    Logger.d("getDetailCourses: $elapsedSeconds")
                }
            }

        }
    }

}
