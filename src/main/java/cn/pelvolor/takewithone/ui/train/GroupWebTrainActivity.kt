/*
 * Runs a coach's group class from start to end. initData registers the reading receiver and
 * launches openClass. openClass fills roomId, sessionId, kindNo and startTime, starts the clock,
 * then calls loadDevices. loadDevices fills devices and shown, starts the calculator and binds
 * BleService last. The binding then triggers connectStraps. From then on each broadcast reading
 * updates a device, may call join, and feeds the calculator, whose callback calls showResult on
 * the UI thread. join and endClass both need roomId and sessionId, which are set before any
 * reading can match a device.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.content.BroadcastReceiver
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
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import kotlinx.coroutines.launch
import unnamed.HeartRateAdapter
import unnamed.HeartRateCalculator
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * The coach's screen of a group class, public or private (定向课, the members picked in
 * DeviceWebActivity or DeviceActivity under STUDENTS). It opens the class under KINDNO
 * (createCourses, beginSession) or takes up a running one (ROOMID and SESSIOND, with
 * detailCourses), connects the members' straps through BleService, shows each member's heart rate,
 * intensity and kilocalories as HeartRateCalculator works them out, and ends the class (endSession,
 * offCourses). A member's strap is the venue sensor handed to them, else their own bracelet; a
 * private class shows its members from the start, a public one every venue member whose strap is
 * found. A member enters the class (joinIn) with the strap's first reading.
 */
class GroupWebTrainActivity : BaseActivity() {
    /**
     * Stays empty until openClass sets it; join, endClass and the failure path of openClass send
     * it to the server.
     */
    private var roomId = ""
    private var sessionId = 0
    private var kindNo = ""
    /**
     * Wall-clock milliseconds that tick measures from; tick is posted only after openClass sets
     * this.
     */
    private var startTime = 0L

    /** Every member with a strap who may take part; shown holds those in the class. */
    private val devices = mutableListOf<HeartDeviceBean>()
    /**
     * The adapter is given this same list, so anything added here appears once showMembers calls
     * notifyDataSetChanged.
     */
    private val shown = mutableListOf<HeartDeviceBean>()
    /** The members who entered the class. */
    private val joined = mutableSetOf<Int>()
    /**
     * True only if bindService succeeded; onDestroy unbinds only then.
     */
    private var bound = false
    private val adapter = HeartRateAdapter(arrayOf(R.layout.item_heart_rate_card, R.layout.item_heart_rate_card_small), shown)
    private val calculator = HeartRateCalculator()
    private var bleService: BleService.BleBinder? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shows the elapsed time as minutes and seconds with no wrap at the hour: 125 s shows "02:05",
     * 3700 s shows "61:40". coerceAtLeast(0) keeps a startTime later than the device clock from
     * showing a negative time.
     */
    private val tick = object : Runnable {
        override fun run() {
            val seconds = ((System.currentTimeMillis() - startTime) / 1000).coerceAtLeast(0)
            findViewById<TextView>(R.id.tvTime).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            // Reposts itself every second until onDestroy clears the handler.
            handler.postDelayed(this, 1000)
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of another type leaves bleService null, and connectStraps then does
            // nothing.
            bleService = service as? BleService.BleBinder
            // The bind happens at the end of loadDevices, so devices is already filled when this
            // runs.
            connectStraps()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleService = null
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            @Suppress("DEPRECATION")
            val reading = intent?.getSerializableExtra("data") as? HeartRateBean ?: return
            // A reading whose sn matches no device is dropped; this includes every reading that
            // arrives before loadDevices has run.
            val device = devices.firstOrNull { it.sn == reading.sn } ?: return
            device.curHr = reading.hr
            device.status = 1
            // In a public class a member first appears here, with their first reading; the
            // contains check keeps them from being listed twice.
            if (!shown.contains(device)) shown.add(device)
            // add returns false for a member already in joined, so join is requested only once per
            // member unless the server refuses.
            device.mUser?.let { if (joined.add(it.id)) join(it) }
            // Results come back later through the callback set in loadDevices.
            calculator.addRecord(reading)
            showMembers()
        }
    }

    override fun getLayoutId() = R.layout.activity_group_web_train

    override fun initData(savedInstanceState: Bundle?) {
        // Keeps the screen on for the whole class.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnClassOver).setOnClickListener { askToEnd() }
        val cards = findViewById<RecyclerView>(R.id.rvCard)
        cards.layoutManager = GridLayoutManager(this, 2)
        cards.adapter = adapter
        val filter = IntentFilter(APP.ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a flag is passed; NOT_EXPORTED keeps other apps' broadcasts out.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // The repository calls in openClass suspend inside this coroutine rather than blocking
        // initData.
        launch { openClass() }
    }

    /** Opens the class or takes up the running one, then finds its members and their straps. */
    private suspend fun openClass() {
        // Without a venue the screen closes before any server call.
        val venue = APP.instance.venue ?: return finish()
        val repo = RepositoryLocator.trainplanRepository
        // Null when STUDENTS is absent; loadDevices then takes every venue member, and shown stays
        // empty until readings arrive.
        var members: List<Int>? = intent.getIntegerArrayListExtra("STUDENTS")
        // With ROOMID, the class already running on the server is taken up instead of being
        // created.
        if (intent.hasExtra("ROOMID")) {
            roomId = intent.getStringExtra("ROOMID") ?: ""
            sessionId = intent.getIntExtra("SESSIOND", 0)
            val detail = repo.DetailCourses(roomId)
            // A failed lookup closes the screen with a message.
            if (detail !is Result.Success) return leave("课程不存在或已结束")
            kindNo = detail.data.kind_no ?: ""
            // create_dt may be in seconds (10 digits) or milliseconds
            startTime = detail.data.create_dt.let { if (it.toString().length == 10) it * 1000 else it }
            // A resumed private class takes its members from the course detail and ignores
            // STUDENTS; a resumed public class keeps the extra as given.
            if (kindNo == PRIVATE) members = detail.data.user?.map { it.id }
        } else {
            kindNo = intent.getStringExtra("KINDNO") ?: PUBLIC
            // members itself stays null, so a public class without STUDENTS still covers the whole
            // venue.
            val ids = members ?: emptyList()
            val room = if (kindNo == PRIVATE) repo.CreateCourses(venue.id, kindNo, ids) else repo.openRoom(venue.id, kindNo, ids)
            // With no room_id the screen closes with the server's msg, or the default text when
            // msg is null.
            roomId = room.data?.room_id ?: return leave(room.msg)
            val begin = repo.BeginSession(venue.id, roomId, kindNo, ids)
            if (begin.rst != 0 || begin.data == null) {
                // A course that opened but whose session failed to begin is closed again before
                // leaving.
                repo.OffCourses(roomId)
                return leave(begin.msg)
            }
            sessionId = begin.data.session_id
            startTime = System.currentTimeMillis()
        }
        findViewById<TextView>(R.id.tvTitle).text = if (kindNo == PRIVATE) "定向课" else "公开课"
        // The clock starts only now that startTime is known.
        handler.post(tick)
        loadDevices(venue.id.toString(), members)
    }

    private fun leave(message: String?) {
        // A null message shows the default failure text.
        Toast.makeText(this, message ?: "开课失败", Toast.LENGTH_SHORT).show()
        finish()
    }

    /** The members (all the venue's for a public class) with the serial of the strap each wears. */
    private suspend fun loadDevices(venueId: String, members: List<Int>?) {
        val repo = RepositoryLocator.venueRepository
        // Asks for page 1 with up to 3000 members; any non-Success result falls back to the
        // members stored in the local database.
        val students: List<StudentBean> = when (val found = repo.getStudents(venueId, 1, 3000)) {
            is Result.Success -> found.data
            else -> RoomTakeWithOneDatabase.getInstance(this).excuteDbSqlWithList {
                RoomTakeWithOneDatabase.getInstance(this).getStudentDao().getAll()
            }
        }
        // A failed sensor request gives no venue sensors, so members can then use only
        // private_hr_sensor_sn.
        val sensors = (repo.getHeartDevices(venueId, 1, 100) as? Result.Success)?.data ?: emptyList()
        students.filter { members == null || it.id in members }.forEach { member ->
            val sensor = sensors.firstOrNull { it.current_customer_id == member.id }
            val device = sensor?.copy(mUser = member)
                ?: HeartDeviceBean(member.id, -member.id, "", member.id, member.private_hr_sensor_sn, false, member, 0, 0f, 0f, 0, "")
            if (!device.sn.isNullOrEmpty()) devices.add(device)
            if (members != null) shown.add(device)
        }
        showMembers()
        val withStraps = devices.filter { !it.sn.isNullOrEmpty() }
        // With no straps at all the calculator never starts, and no results arrive.
        if (withStraps.isNotEmpty()) {
            calculator.setCallback(object : HeartRateCalculator.ResultCallback {
                override fun onResult(heartRate: Int, hrPercent: Float, cal: Float, effectiveCal: Float, device: HeartDeviceBean, resultType: Int) {
                    // Results are moved to the UI thread before they touch devices and the
                    // adapter.
                    runOnUiThread { showResult(heartRate, hrPercent, cal, effectiveCal, device, resultType) }
                }
            })
            calculator.addDevices(withStraps)
            calculator.heartRateCache?.isDaemon = true
            calculator.isDaemon = true
            calculator.start()
        }
        // Binding last ensures connectStraps sees the complete devices list.
        bound = bindService(Intent(this, BleService::class.java), connection, BIND_AUTO_CREATE)
    }

    private fun connectStraps() {
        if (devices.isNotEmpty()) bleService?.startGroup(devices.mapNotNull { it.sn })
    }

    /** Result type 1: kilocalories (total, and per kilogram of weight); 2: heart rate and intensity; 3: no reading for 30 s. */
    private fun showResult(heartRate: Int, hrPercent: Float, cal: Float, effectiveCal: Float, device: HeartDeviceBean, resultType: Int) {
        // The else branch covers type 3 and any other value.
        when (resultType) {
            1 -> {
                device.curCal = effectiveCal
                device.curCk = cal
            }
            2 -> {
                device.curHr = heartRate
                // toInt truncates, so 79.9 shows as 79.
                device.curPecent = hrPercent.toInt()
                device.status = 1
            }
            else -> {
                device.curHr = 0
                device.curPecent = 0
                // Status 0 lasts until the next reading, which sets it back to 1 in the receiver.
                device.status = 0
            }
        }
        showMembers()
    }

    private fun showMembers() {
        // Counts shown, so a private class counts all its members from the start.
        findViewById<TextView>(R.id.tvStudent).text = "${shown.size}人"
        adapter.notifyDataSetChanged()
    }

    /** The member enters the class on the server (a refusal lets the next reading try again). */
    private fun join(member: StudentBean) {
        launch {
            val answer = RepositoryLocator.trainplanRepository.joinIn(roomId, sessionId, member.id)
            if (answer.rst != 0) {
                // Removing the id lets the member's next reading call join again.
                joined.remove(member.id)
                Toast.makeText(this@GroupWebTrainActivity, answer.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun askToEnd() {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.dialog_class_over)
        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener(CancelDialogListener(dialog))
        dialog.findViewById<View>(R.id.tvOk).setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the server calls start.
            endClass()
        }
        dialog.show()
    }

    /** Ends the session and closes the course, then the screen. */
    private fun endClass() {
        launch {
            val repo = RepositoryLocator.trainplanRepository
            val end = repo.endSession(roomId, sessionId)
            if (end.rst != 0) {
                Toast.makeText(this@GroupWebTrainActivity, end.msg, Toast.LENGTH_SHORT).show()
                // The class keeps running and the screen stays open, so ending can be tried again.
                return@launch
            }
            repo.OffCourses(roomId)
            Toast.makeText(this@GroupWebTrainActivity, "已下课", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onDestroy() {
        // Stops tick and anything else posted to the handler.
        handler.removeCallbacksAndMessages(null)
        unregisterReceiver(receiver)
        calculator.shutdown()
        bleService?.stopBle()
        // Unbinds only when the bind succeeded.
        if (bound) unbindService(connection)
        super.onDestroy()
    }

    companion object {
        /**
         * Compared with kindNo to choose between CreateCourses and openRoom and to set the title,
         * and used as the default kind when KINDNO is missing.
         */
        const val PRIVATE = "pt_pro_private"
        const val PUBLIC = "pt_pro_public"
    }
}
