/*
 * Runs the member's side of a live group class. onCreate registers the strap broadcast receiver
 * and launches enter, which picks the venue's first course with a nonzero session, opens a join
 * dialog and hands it to CoachCardUpdater. The updater calls joinIn, sends a JOIN_COURSES message
 * over the socket when one is set, closes the dialog on success, then seeds elapsedSeconds from
 * the class's create_dt. Only when the dialog was closed does enter start the one-second tick and
 * bind BleService, whose connection starts the strap with the student's or user's profile. leave
 * calls joinOut before finishing, and onDestroy stops the tick, receiver, training and binding.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.CourseInfo
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import unnamed.RepositoryLocator
import unnamed.Result
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import java.util.HashMap
import okhttp3.WebSocket

/**
 * A member in a running group class, from the main screen's panel (llOnlineclass): the member
 * enters the venue's running class (joinIn), the class clock runs from its start (detailCourses),
 * and the card shows the heart rate, intensity, kilocalories and battery of the member's own strap
 * through BleService (StudentWebTrainReceiver). Going back leaves the class (joinOut).
 */
class StudentWebTrainActivity : AppCompatActivity() {
    /**
     * Set by enter from the chosen course. joinIn, joinOut and DetailCourses all use these two
     * values, and a sessionId left at 0 tells leave that no class was joined.
     */
    var roomId = ""
    var sessionId = 0
    val payload = HashMap<String, Any>()
    var socket: WebSocket? = null
    /**
     * Seconds since the class began. loadDetailCourses seeds it before the tick starts, and tick
     * adds one each second.
     */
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
    private var student: StudentBean? = null
    private var courseInfo: CourseInfo? = null
    private val receiver = StudentWebTrainReceiver(this)
    private var bleService: BleService.BleBinder? = null
    private var bound = false
    private val handler = Handler(Looper.getMainLooper())

    /** The class clock, from the class's start. */
    private val tick = object : Runnable {
        override fun run() {
            // Incrementing before display means a seed of 124 first shows 02:05, since 125/60 is 2
            // and 125%60 is 5.
            elapsedSeconds++
            findViewById<TextView>(R.id.tvTime).text = String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
            // Reposts itself on the main looper, so only removeCallbacksAndMessages in onDestroy
            // ends the chain.
            handler.postDelayed(this, 1000)
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? BleService.BleBinder ?: return
            bleService = binder
            // Without a logged-in user the binder is kept but the strap is not started.
            val user = APP.instance.user ?: return
            val s = student
            // A student set through setStudent takes precedence and its property fields are used;
            // otherwise the user's own profile is used and no student is passed.
            if (s != null) {
                binder.startBle(s.sex, s.property.weight, DateFormatter.getAge(s.birthday), s.property.static_hr, s.property.max_hr, s)
            } else {
                binder.startBle(user.sex, user.weight, DateFormatter.getAge(user.birthday), user.static_hr, user.max_hr, null)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleService = null
        }
    }

    fun setStudent(s: StudentBean) {
        student = s
    }

    fun setCourseInfo(course: CourseInfo) {
        courseInfo = course
    }

    fun getCourseInfo(): CourseInfo? = courseInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_web_train)
        findViewById<View>(R.id.ivBack).setOnClickListener { leave() }
        val filter = IntentFilter(BleService.ACTION_START_TRAIN)
        filter.addAction(BleService.ACTION_BATTERY)
        // On API 33 and later the flag keeps these runtime-registered broadcasts within this app;
        // earlier versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // The receiver is registered before enter runs, so it is already in place by the time
        // enter binds the service.
        lifecycleScope.launch { enter() }
    }

    /** The member's running class of the venue; the member enters it and the strap starts. */
    private suspend fun enter() {
        loadStudent(this)
        syncCourses(this)
        val venue = APP.instance.venue ?: return finish()
        val user = APP.instance.user ?: return finish()
        val courses = RepositoryLocator.trainplanRepository.getCoursesList(venue.id, user.user_id)
        // A session_id of 0 marks a course with no running session, so the first course with a
        // nonzero one is joined.
        val course = courses.data?.data?.firstOrNull { it.session_id != 0 }
        if (course == null) {
            Toast.makeText(this, "暂时没有在线课哦～", Toast.LENGTH_SHORT).show()
            return finish()
        }
        roomId = course.room_id ?: ""
        sessionId = course.session_id
        findViewById<TextView>(R.id.tvTitle).text = "${course.coach_name ?: ""}的课"
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.dialog_join_class)
        dialog.show()
        CoachCardUpdater().enter(dialog)
        // joinCourses cancels the dialog only when joinIn returns rst 0, so a dialog that is still
        // showing means the join failed.
        if (dialog.isShowing) {
            dialog.dismiss()
            Toast.makeText(this, "加入课程失败", Toast.LENGTH_SHORT).show()
            return finish()
        }
        // The clock and the strap start only after a successful join, with elapsedSeconds already
        // seeded.
        handler.post(tick)
        bound = bindService(Intent(this, BleService::class.java), connection, BIND_AUTO_CREATE)
    }

    /** Going back leaves the class. */
    private fun leave() {
        val user = APP.instance.user
        // With sessionId 0 no class was entered, so there is nothing to leave; otherwise finish
        // waits until joinOut returns.
        if (sessionId == 0 || user == null) return finish()
        lifecycleScope.launch {
            RepositoryLocator.trainplanRepository.joinOut(roomId, sessionId, user.user_id)
            finish()
        }
    }

    override fun onBackPressed() {
        leave()
    }

    override fun onDestroy() {
        // Stops the tick chain, which would otherwise keep updating the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        unregisterReceiver(receiver)
        bleService?.stopTrain()
        // bound guards against unbinding a service that was never bound, which throws
        // IllegalArgumentException.
        if (bound) unbindService(connection)
        super.onDestroy()
    }

    inner class CoachCardUpdater  {
        /** Enters the class (the dialog closes once in), then sets the clock from the class's start. */
        suspend fun enter(dialog: Dialog) {
            // loadDetailCourses runs even when the join failed; the caller then decides by whether
            // the dialog is still showing.
            joinCourses(dialog)
            loadDetailCourses()
        }

        private suspend fun joinCourses(dialog: Dialog) {
            var trainplanRepository = RepositoryLocator.trainplanRepository

            val response = trainplanRepository.joinIn(roomId, sessionId, APP.appInstance.user!!.user_id)
            if (response.rst == 0) {
                // payload is a shared field that is reused, so each join overwrites its cmd and
                // data entries.
                payload.put("cmd", "JOIN_COURSES")


                val map = HashMap<String, Any?>()
                map["user_id"] = APP.appInstance.user!!.user_id
                map["name"] = APP.appInstance.user!!.name
                map["icon"] = APP.appInstance.user!!.icon_url
                map["room_id"] = roomId

                payload.put("data", map)
                // Nothing is sent when socket is null.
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
            // If the result is not Success or create_dt is null, elapsedSeconds stays at 0 and the
            // clock shows 00:01 on its first tick.
            if (result is Result.Success) {
                if (result.data?.create_dt !=null){
                    var textstar = result.data!!.create_dt!!.toLong()
                    Logger.d("getDetailCourses: $textstar")
                    // 10位时间戳为秒，转换为毫秒
                    if (result.data!!.create_dt.toString().length == 10){
                        textstar *= 1000
                    }
                    // Whole seconds between now and the class start in milliseconds. A start 90000
                    // ms ago gives 90, so the clock shows 01:31 after its first tick.
                    elapsedSeconds = ((System.currentTimeMillis() - textstar).toInt()).div(1000)
                    Logger.d("getDetailCourses: $elapsedSeconds")
                }
            }

        }
    }

}
