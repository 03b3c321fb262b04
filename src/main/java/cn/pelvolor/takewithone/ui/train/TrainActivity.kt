package cn.pelvolor.takewithone.ui.train

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.AddPrivateSessionBody
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.CourseInfo
import cn.pelvolor.takewithone.data.PrivateMapsSessionCustomerBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The running training card: heart rate, intensity arc and zone, kilocalories and points, and the
 * strap's battery, all fed by BleService broadcasts through TrainReceiver, with the training's clock
 * (TrainHandler). It trains the member passed under "VALUE" (or the signed-in user), keeps the
 * running training in tb_course so that the main screen's heart-rate panel can follow it, and on
 * "结束训练" saves the session (saveSession) and opens its report.
 */
class TrainActivity : BaseActivity() {

    /** Highest heart rate seen in this session. */
    var maxHeartRate = 0
    /** Running total of points (cle). */
    var totalCle = 0f
    /** Running total of kilocalories (ck). */
    var totalCk = 0f
    var trainingStarted = false
    var selectedDevice: BleDeviceBean? = null
    /** The member trained; null when the signed-in user trains. */
    var selectedStudent: StudentBean? = null
    /** Seconds on the training's clock, and whether the clock has begun. */
    var elapsedSeconds = 0
    var isServiceBound = false
    internal val handler = TrainHandler(this, Looper.getMainLooper())

    private val receiver = TrainReceiver(this)
    private var bleService: BleService.BleBinder? = null
    private var bound = false
    internal var startTime = 0L

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            bleService = service as? BleService.BleBinder
            startTraining()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleService = null
        }
    }

    /** Writes the running training to tb_course every half minute. */
    private val courseSaver = object : Runnable {
        override fun run() {
            launch { saveCourse() }
            handler.postDelayed(this, 30_000)
        }
    }

    override fun getLayoutId() = R.layout.activity_train

    override fun initData(savedInstanceState: Bundle?) {
        trainingStarted = APP.appInstance.isStartTrain
        val filter = IntentFilter()
        filter.addAction(BleService.ACTION_START_TRAIN)
        filter.addAction(APP.BACK_TO_FRONT_ACTION)
        filter.addAction(BleService.ACTION_BATTERY)
        // The broadcasts come from this app only (BleService and APP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        findViewById<TextView>(R.id.tvEnd).setOnClickListener { endTraining() }
        launch {
            saveSessionBlock()
            if (!intent.hasExtra("VALUE")) reloadStudents()
        }
    }

    /** Shows who trains and starts their training through BleService. */
    fun reloadStudents() {
        findViewById<TextView>(R.id.training_card_name).text = selectedStudent?.name ?: APP.instance.user?.name ?: ""
        if (!bound) {
            bound = bindService(Intent(this, BleService::class.java), connection, BIND_AUTO_CREATE)
        } else {
            startTraining()
        }
    }

    /** BleService works out the readings with the trainee's profile; a training already running goes on. */
    private fun startTraining() {
        val binder = bleService ?: return
        val student = selectedStudent
        val user = APP.instance.user
        val wasRunning = APP.instance.isStartTrain
        if (!wasRunning) {
            binder.resetTraining()
        }
        APP.instance.setStartTrain(true)
        trainingStarted = true
        if (student != null) {
            binder.startBle(student.sex, student.property.weight, DateFormatter.getAge(student.birthday),
                student.property.static_hr, student.property.max_hr, student)
        } else if (user != null) {
            binder.startBle(user.sex, user.weight, DateFormatter.getAge(user.birthday), user.static_hr, user.max_hr, null)
        }
        // A training already running keeps the start that tb_course holds for it.
        if (!wasRunning || startTime == 0L) startTime = System.currentTimeMillis()
        elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(1, 1000)
        // A new training first empties tb_course, so that its own row is not deleted after it is kept.
        launch {
            if (!wasRunning) reloadCourses()
            handler.post(courseSaver)
        }
    }

    /** The running training as tb_course keeps it: who trains, since when, the readings and the totals. */
    private suspend fun saveCourse() {
        val user = APP.instance.user ?: return
        val trainee = selectedStudent ?: StudentBean().apply {
            id = user.user_id
            name = user.name ?: ""
            sex = user.sex
            birthday = user.birthday
        }
        val course = CourseInfo("train", true, startTime, CopyOnWriteArrayList(bleService?.heartRateList ?: emptyList()),
            totalCk, totalCle, System.currentTimeMillis(), trainee)
        val db = RoomTakeWithOneDatabase.getInstance(this)
        db.excuteDbSql { db.courseDao.insert(course) }
    }

    /** Ends the training: the session goes to the server with every reading, then the report opens. */
    private fun endTraining() {
        val user = APP.instance.user ?: return
        handler.removeCallbacksAndMessages(null)
        bleService?.stopTrain()
        APP.instance.setStartTrain(false)
        trainingStarted = false
        val endTime = System.currentTimeMillis()
        val readings = bleService?.heartRateList?.toList() ?: emptyList()
        val student = selectedStudent
        val customer = PrivateMapsSessionCustomerBody(totalCk, totalCle, startTime.toString(), student?.id ?: user.user_id,
            endTime.toString(), 0, "", 0, 0, 0, selectedDevice?.name ?: "0",
            readings.associate { it.time.toString() to it.hr.toString() }, maxHeartRate)
        val body = AddPrivateSessionBody(user.user_id, startTime.toString(), endTime.toString(),
            if (student != null) "pt_private" else "pt_self", listOf(customer),
            if (student != null) "私教课" else "随身", 0, APP.instance.venue?.id ?: 0)
        launch { saveSession(this@TrainActivity, Ref.ObjectRef<AddPrivateSessionBody>().also { it.element = body }, mapOf()) }
    }

    /** After a failed save the card stays, and "结束训练" tries again. */
    fun reloadPage() {
        findViewById<TextView>(R.id.tvEnd).text = "重新保存"
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        unregisterReceiver(receiver)
        if (bound) unbindService(connection)
        super.onDestroy()
    }
}
