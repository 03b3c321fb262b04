/*
 * Shows one trainee's live training card: a running mm:ss timer, the current and highest heart
 * rate, two calorie figures and the strap battery. onCreate registers a receiver for start-train,
 * back-to-front and battery broadcasts. It then runs a coroutine that chooses the student from the
 * newest course or the intent, shows the name and binds BleService. When the service connects,
 * startBle gets that profile unless a training already runs. TrainingHandler on the main looper
 * applies timer, heart-rate and calorie messages to the views, and onDestroy tears all of this
 * down in reverse.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleDeviceBean
import unnamed.DateFormatter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.CourseInfo
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import kotlinx.coroutines.launch
import unnamed.FormatUtils

class StudentTrainActivity : AppCompatActivity() {

    // region 状态字段
    private var paused = false
    /**
     * Raised by one on each tick and shown as mm:ss; minutes are not capped, so past 99 minutes
     * the minute part grows to three digits.
     */
    private var durationSeconds = 0
    var maxHeartRate = 0
    var calories = 0
    var ck = 0f
    var calorieOffset = 0L
    var ckOffset = 0f
    /**
     * Filled by loadCourses from the first stored course, or replaced through setCourseInfo.
     */
    private var courseInfo: CourseInfo? = null
    private var selectedStudent: StudentBean? = null
    // endregion
    /** The strap whose battery the card shows. */
    var selectedDevice: BleDeviceBean? = null
    private val receiver = StudentTrainReceiver(this)
    private var bleService: BleService.BleBinder? = null
    /**
     * Holds bindService's result so onDestroy unbinds only a connection that was actually
     * requested; it stays false if the screen closes before the coroutine reaches the bind.
     */
    private var bound = false

    /** A training that runs on this phone goes on; otherwise the member's (or the user's own) strap starts one. */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Any binder of another type is ignored and bleService stays null.
            val binder = service as? BleService.BleBinder ?: return
            bleService = binder
            // When a training is already running, the strap is left as it is and no new session is
            // started.
            if (APP.instance.isStartTrain) return
            val student = selectedStudent
            val user = APP.instance.user
            if (student != null) {
                // Age is derived from the birthday; heart-rate limits and weight come from the
                // student's stored property.
                binder.startBle(student.sex, student.property.weight, DateFormatter.getAge(student.birthday),
                    student.property.static_hr, student.property.max_hr, student)
            } else if (user != null) {
                // Without a selected student, the user's own profile is sent with a blank
                // StudentBean that carries only the sensor serial from the "serialNumber" extra.
                binder.startBle(user.sex, user.weight, DateFormatter.getAge(user.birthday), user.static_hr, user.max_hr,
                    StudentBean().apply { private_hr_sensor_sn = intent.getStringExtra("serialNumber") })
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleService = null
        }
    }
    private val handler by lazy { TrainingHandler(this, Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_train)
        val filter = IntentFilter(BleService.ACTION_START_TRAIN)
        filter.addAction(APP.BACK_TO_FRONT_ACTION)
        filter.addAction(BleService.ACTION_BATTERY)
        // From Android 13 the export flag is passed, and with RECEIVER_NOT_EXPORTED the receiver
        // takes no broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // loadCourses has to finish first because both the name and the service connection read
        // selectedStudent.
        lifecycleScope.launch {
            loadCourses()
            findViewById<TextView>(R.id.tvName).text = selectedStudent?.name ?: APP.instance.user?.name ?: ""
            bound = bindService(Intent(this@StudentTrainActivity, BleService::class.java), connection, BIND_AUTO_CREATE)
        }
        // The first tick comes one second after creation; each tick then schedules the next.
        handler.sendEmptyMessageDelayed(IS_ONE_SEC, 1000)
    }

    override fun onDestroy() {
        // Drops every pending tick and update so none reaches views after destruction.
        handler.removeCallbacksAndMessages(null)
        unregisterReceiver(receiver)
        // a training started here ends with the screen; one that runs on this phone goes on
        if (!APP.instance.isStartTrain) bleService?.stopTrain()
        if (bound) unbindService(connection)
        super.onDestroy()
    }

    /**
     * If the course was updated 240000 ms ago it is still fresh and its user is taken; at 360000
     * ms (over 300000) the intent's "VALUE" student is used instead. An empty table or an
     * exception also falls back to "VALUE", and without that extra selectedStudent stays null.
     */
    private suspend fun loadCourses() {
        try {
            val courseList: List<CourseInfo> =
                RoomTakeWithOneDatabase.getInstance(this).excuteDbSqlWithList({
                    RoomTakeWithOneDatabase.getInstance(this).courseDao.getAll()
                })
            if (courseList.isEmpty()) {
                if (intent.hasExtra("VALUE")) {
                    val userBean =
                        intent.getSerializableExtra("VALUE") as StudentBean
                    selectedStudent = userBean
                }
                return
            }

            // Only the first row of the list is considered.
            courseInfo = courseList[0]
            val currentTime = System.currentTimeMillis()

            if (currentTime - courseInfo!!.updateTime > 300000) { // 5分钟未更新
                if (intent.hasExtra("VALUE")) {
                    val userBean =
                        intent.getSerializableExtra("VALUE") as StudentBean
                    selectedStudent = userBean
                }
            } else {
                selectedStudent = courseInfo!!.user
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 错误处理
            if (intent.hasExtra("VALUE")) {
                val userBean = intent.getSerializableExtra("VALUE") as StudentBean
                selectedStudent = userBean
            }
        }
    }


    /**
     * Holds a direct reference to the activity and changes its fields and views from the main
     * thread.
     */
    class TrainingHandler(
        private val activity: StudentTrainActivity,
        looper: Looper
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                IS_ONE_SEC -> handleOneSecond()
                IS_HEART_NUB -> handleHeartRate(msg)
                IS_CALORIES -> handleCaloriesData(msg)
            }
        }

        private fun handleOneSecond() {
            activity.paused = true
            activity.durationSeconds++

            when {
                // Worked cases: 7 gives "00:07", 42 gives "00:42", and 125 splits into 2 minutes
                // and 5 seconds for "02:05".
                activity.durationSeconds < 60 && activity.durationSeconds < 10 -> {
                    activity.findViewById<TextView>(R.id.tvTime).text =
                        "00:0${activity.durationSeconds}"
                }

                activity.durationSeconds < 60 -> {
                    activity.findViewById<TextView>(R.id.tvTime).text =
                        "00:${activity.durationSeconds}"
                }

                else -> {
                    val minutes = activity.durationSeconds / 60
                    val seconds = activity.durationSeconds - minutes * 60

                    val formattedMinutes = if (minutes < 10) "0$minutes" else "$minutes"
                    val formattedSeconds = if (seconds < 10) "0$seconds" else "$seconds"

                    activity.findViewById<TextView>(R.id.tvTime).text =
                        "$formattedMinutes:$formattedSeconds"
                }
            }

            // Rescheduling here keeps the clock running until onDestroy clears the queue.
            sendEmptyMessageDelayed(IS_ONE_SEC, 1000)
        }

        private fun handleHeartRate(msg: Message) {
            // The sender must put a HeartRateBean in obj, or the cast throws.
            val heartBeat = msg.obj as HeartRateBean
            activity.findViewById<TextView>(R.id.training_card_hr).text =
                heartBeat.hr.toString()
            // maxHeartRate only ever rises, so it holds the highest reading received, not a
            // mean.
            if (activity.maxHeartRate < heartBeat.hr) {
                activity.maxHeartRate = heartBeat.hr
            }
        }

        private fun handleCaloriesData(msg: Message) {
            // The shown value is the raw arg1 shifted by calorieOffset, and the float in msg.obj is
            // shifted by ckOffset; both offsets start at zero.
            val caloriesValue = msg.arg1 + activity.calorieOffset.toInt()
            // obj is read through its string form, so anything whose toString parses as a float
            // works; arg1 120 with a zero offset shows 120.
            val ckValue = msg.obj.toString().toFloat() + activity.ckOffset
            activity.findViewById<TextView>(R.id.training_card_cal)
                .text = caloriesValue.toString()
            activity.findViewById<TextView>(R.id.training_card_ck)
                .text = FormatUtils.formatFloat(ckValue).toString()

            // Stored on the activity so the latest totals can be read outside the handler.
            activity.calories = caloriesValue
            activity.ck = ckValue
        }

    }

    /** When the app comes back to the front: a running training is best not interrupted. */
    fun isSessionRunning(): Boolean {
        val running = APP.instance.isStartTrain
        // The warning only shows while a training runs; the caller gets the same flag either way.
        if (running) Toast.makeText(this, "训练过程不建议锁屏或者切回主界面", Toast.LENGTH_SHORT).show()
        return running
    }

    companion object {
        /** The running course as courseSyncCoroutine hands it over. */
        fun setCourseInfo(activity: StudentTrainActivity, course: CourseInfo) {
            // Only courseInfo changes; selectedStudent and the running session keep their values.
            activity.courseInfo = course
        }

        /**
         * Returns null until loadCourses finds a course or setCourseInfo is called.
         */
        fun getCourseInfo(activity: StudentTrainActivity): CourseInfo? = activity.courseInfo

        /**
         * These values are the Message.what codes that handleMessage switches on; any other code
         * is ignored.
         */
        private const val IS_ONE_SEC = 1
        private const val IS_HEART_NUB = 2
        private const val IS_CALORIES = 3
    }

}
