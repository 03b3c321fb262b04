/*
 * Runs a timed heart-rate step test: the user picks a BLE heart-rate strap and a student, and
 * Start sends the student's profile to the bound BleService, starts an audio resource player and
 * drives a once-per-second handler through a 10-second lead-in and a 240-second test. Heart-rate
 * broadcasts reach the same handler as messages, which update the display and the running maximum.
 * When the countdown ends, endTest stops the service and player, averages the readings the service
 * stored and passes a session body to saveSessionCoroutine. The dialogs set selectedDevice and
 * selectedStudent, and Start checks them; startTime keeps the timer from being started twice. The
 * back arrow, the back key and the exit dialog tear everything down, and a result is only built
 * while the service is bound.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import kotlin.jvm.internal.Ref

import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.AddSessionBody
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.MapsSessionCustomerBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

import com.squareup.picasso.Picasso

import kotlinx.coroutines.launch

import unnamed.BleDeviceAdapter
import unnamed.BleScanner
import unnamed.CircleTransform
import unnamed.DateFormatter
import unnamed.HeartRateZones as EnergyCalculator
import unnamed.RefreshLoadListener
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.ScreenUtil
import unnamed.StudentAdapter as StudentBeanAdapter
import unnamed.VenueRepository
import unnamed.setRefreshLoadListener

class MetronomeActivity : BaseActivity() {
    /**
     * Set by serviceConnection once the binding is up and cleared if it drops; every use goes
     * through ?., so calls made before binding do nothing.
     */
    private var bleService: BleService.BleBinder? = null
    /**
     * The handler sets this true while testSeconds is between 70 and 237. It leaves it unchanged
     * from 69 to 60 and sets it false below 60.
     */
    private var inTestZone: Boolean = false
    /**
     * Both are taken from handler message 3 (arg1 and the float in obj) and written into the
     * session result by endTest.
     */
    private var heartRateZone: Int = 0
    private var strongPercent: Float = 0f
    private var maxHeartRate: Int = 0
    /**
     * Start sets this only when it is 0, and endTest sets it back to 0, so a non-zero value means
     * a test's timer is already under way.
     */
    private var startTime: Long = 0L
    private var endTime: Long = 0L
    /**
     * Copied from selectedStudent when Start is pressed, so picking another student mid-test does
     * not change whose result endTest builds.
     */
    private var trainingStudent: StudentBean? = null
    /**
     * True from a successful Start until endTest or exit. While true, the back arrow, the back key
     * and the action button open the exit dialog instead of leaving or starting.
     */
    private var isRunning = false
    private var selectedStudent: StudentBean? = null
    /**
     * Chosen in the device dialog; Start requires status 2 on it. The dialog's cancel listener
     * clears it unless a same-named listed device has reached status 2.
     */
    private var selectedDevice: BleDeviceBean? = null
    /**
     * Backing list of studentAdapter, i.e. the students shown in the picker, not the chosen ones.
     * Search, paging and the initial load all rewrite it in place, and the adapter sees each
     * change after notifyDataSetChanged.
     */
    private val selectedStudents: MutableList<StudentBean> = mutableListOf()

    /**
     * Cache of the last full first page, kept for the activity's life and mirrored to the Room
     * table. Once it is non-empty, later openings of the picker fill from it instead of fetching
     * again in the second load step.
     */
    private val students: MutableList<StudentBean> = mutableListOf()
    /**
     * Page used for paging. loadMore raises it before its request and rolls it back on failure,
     * never below 1.
     */
    private var page = 1
    private val pageSize = 20

    /**
     * Seconds left in the test and in the lead-in. Start resets them to 240 and 10, and each
     * handler tick lowers one of them by 1.
     */
    private var testSeconds = 240
    private var readyCountdown: Int = 10

    /**
     * Created once and reused by every opening of the student dialog, which replaces its
     * item-click handler each time.
     */
    private val studentAdapter = StudentBeanAdapter(arrayOf(R.layout.item_metronome_student), selectedStudents)

    /**
     * Created on first access, so the audio resource loads when Start, endTest, the exit dialog or
     * onDestroy first touches it.
     */
    private val mediaPlayer: MediaPlayer by lazy { MediaPlayer.create(this, R.raw.autometronome) }

    override fun getLayoutId() = R.layout.activity_metronome

    /**
     * Bottom sheet with a fixed table of seven heart-rate ranges (A to G) and an age list. The
     * groupAge radio group switches the table between two sets of values.
     */
    fun showStrongDialog() {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.layout_strong_explain)
        // The list becomes visible only after llAges is tapped. Its adapter is attached only when
        // tvAges is tapped, and that tap also closes the dialog.
        var listView = dialog.findViewById<ListView>(R.id.listAges)
        val items = listOf("18~25", "26~35", "36~45", "46~55", "56~65", "66+")
        val adapter = ArrayAdapter(
            this,
            R.layout.list_ages_item,
            items,
        )
        val tvAges = dialog.findViewById<TextView>(R.id.tvAges)
        tvAges.text = items[0]
        // true selects the first value of each pair below and false the second; it starts as true
        // to match the first fill.
        var isMale = true
        // The ranges are picked from isMale when the dialog is built and again whenever the
        // radio selection changes.
        fun applyRanges() {
        dialog.findViewById<TextView>(R.id.tvAHeartRate).text = when (isMale) {
            true -> "72~87"
            false -> "70~81"
        }
        dialog.findViewById<TextView>(R.id.tvBHeartRate).text = when (isMale) {
            true -> "88~99"
            false -> "82~90"
        }
        dialog.findViewById<TextView>(R.id.tvCHeartRate).text = when (isMale) {
            true -> "100~109"
            false -> "91100"
        }
        dialog.findViewById<TextView>(R.id.tvDHeartRate).text = when (isMale) {
            true -> "110~117"
            false -> "101~106"
        }
        dialog.findViewById<TextView>(R.id.tvEHeartRate).text = when (isMale) {
            true -> "118~127"
            false -> "107~117"
        }
        dialog.findViewById<TextView>(R.id.tvFHeartRate).text = when (isMale) {
            true -> "128~141"
            false -> "118~130"
        }
        dialog.findViewById<TextView>(R.id.tvGHeartRate).text = when (isMale) {
            true -> "142~155"
            false -> "131~164"
        }
        }
        applyRanges()
        dialog.findViewById<RadioGroup>(R.id.groupAge).setOnCheckedChangeListener { group, checkedId ->
            isMale = when (checkedId) {
                R.id.radYoung -> true
                R.id.radOld -> false
                else -> true
            }
            applyRanges()
        }
        dialog.findViewById<LinearLayout>(R.id.llAges).setOnClickListener {
            listView.visibility = View.VISIBLE
        }
        dialog.findViewById<TextView>(R.id.tvAges).setOnClickListener {
            listView.adapter = adapter
            dialog.dismiss()
        }
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            // Full screen width, anchored at the bottom with the bottom-slide window animation.
            params.width = ScreenUtil.screenWidth(this@MetronomeActivity)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.style_bottom)
        }
        dialog.findViewById<TextView>(R.id.tvExplainClose).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Looked up from RepositoryHolder on every access rather than stored in a field.
     */
    private val repository: VenueRepository
        get() = RepositoryHolder.get<VenueRepository>()

    /**
     * Full-screen student picker that shows a list with search, pull-to-refresh and load-more. On
     * opening it fetches page 1, then either fills from the students cache or fetches and caches a
     * page, falling back to Room when the fetch fails.
     */
    private fun showSelectStudentDialog() {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.layout_select_student)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = studentAdapter
        // A tap chooses the student, updates the header through refreshStudentInfo and closes the
        // picker.
        studentAdapter.setOnItemClick { studentBean, int ->
            selectedStudent = studentBean
            refreshStudentInfo()
            dialog.cancel()
        }
        val window = dialog.window
        if (window != null) {
            window.attributes.width = ScreenUtil.screenWidth(this@MetronomeActivity)
            window.attributes.height = ScreenUtil.screenHeight(this@MetronomeActivity)
            window.setGravity(Gravity.CENTER)
        }
        dialog.findViewById<TextView>(R.id.tvExplainClose).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.findViewById<TextView>(R.id.tvSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Every text change starts a new request for page 1 filtered by the text. A
                    // success replaces the whole shown list and a failure leaves it as it was.
                    // page is not touched, and APP's venue must be set or the !! throws.
                    launch {
                        when (val result = repository.getFilteredStudents(
                            APP.instance.venue!!.id.toString(),
                            1,
                            pageSize,
                            s.toString()
                        )) {
                            is Result.Success -> {
                                selectedStudents.clear()
                                selectedStudents.addAll(result.data)
                                studentAdapter.notifyDataSetChanged()
                            }

                            else -> {

                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        recyclerView.setRefreshLoadListener(object : RefreshLoadListener {
            override fun loadMore() {
                // page rises before the request, so the request asks for the next page. On failure
                // it steps back (page 3 failing returns to 2), and the clamp keeps it at least 1.
                ++page
                launch {
                    when (val result = repository.getStudents(
                        APP.instance.venue!!.id.toString(),
                        page,
                        pageSize
                    )) {
                        is Result.Success -> {
                            // Appends, so the new page follows whatever the list already holds.
                            selectedStudents.addAll(result.data)
                            studentAdapter.notifyDataSetChanged()
                        }

                        else -> {
                            --page
                            if (page <= 0) page = 1
                        }
                    }
                }
            }

            override fun refresh(layout: SwipeRefreshLayout) {
                // A pull restarts paging from the first page and replaces the list on success.
                page = 1
                launch {
                    when (val result = repository.getStudents(
                        APP.instance.venue!!.id.toString(),
                        page,
                        pageSize
                    )) {
                        is Result.Success -> {
                            selectedStudents.clear()
                            selectedStudents.addAll(result.data)
                            studentAdapter.notifyDataSetChanged()
                        }

                        else -> {

                        }
                    }
                }
                // Stops the refresh spinner in a coroutine of its own rather than after the
                // request's result is handled.
                launch {
                    layout.isRefreshing = false
                }
            }
        })
        /// 加载数据
        page = 1
        // Unconditional first load of page 1 into the shown list. The students-cache branch below
        // runs as well and may replace the list again.
        launch {
            when (val result = repository.getStudents(
                APP.instance.venue!!.id.toString(),
                page,
                pageSize
            )) {
                is Result.Success -> {
                    selectedStudents.clear()
                    selectedStudents.addAll(result.data)
                    studentAdapter.notifyDataSetChanged()
                }

                else -> {
                    --page
                    if (page <= 0) page = 1
                }
            }
        }
        // With nothing cached yet, page 1 is fetched again, kept in students and shown without the
        // chosen student.
        if (students.size <= 0) {
            launch {
                when (val result = repository.getStudents(
                    APP.instance.venue!!.id.toString(),
                    page,
                    pageSize
                )) {
                    is Result.Success -> {
                        selectedStudents.clear()
                        students.clear()
                        students.addAll(result.data)
                        // Filters out the chosen student by id; with none chosen every student is
                        // kept. For example, with id 7 chosen, a page with ids 5, 7 and 9 shows 5
                        // and 9.
                        selectedStudents.addAll(students.filter { selectedStudent == null || it.id != selectedStudent!!.id })
                        studentAdapter.notifyDataSetChanged()
                        // On success the Room table is replaced by this page, deleteAll then
                        // insertAll in that order, so it ends up holding exactly these students.
                        val db = RoomTakeWithOneDatabase.getInstance(this@MetronomeActivity)
                        db.excuteDbSql {
                            RoomTakeWithOneDatabase.getInstance(this@MetronomeActivity).studentDao().deleteAll()
                            RoomTakeWithOneDatabase.getInstance(this@MetronomeActivity).studentDao()
                                .insertAll(students)
                        }
                    }

                    else -> {
                        // On failure the page that the last successful load stored is read back
                        // from Room, so the picker still fills without the network; an empty table
                        // gives an empty list.
                        val db = RoomTakeWithOneDatabase.getInstance(this@MetronomeActivity)
                        val data = db.excuteDbSqlWithList {
                            RoomTakeWithOneDatabase.getInstance(this@MetronomeActivity).studentDao().getAll()
                        }.toMutableList()
                        selectedStudents.clear()
                        students.clear()
                        students.addAll(data)
                        selectedStudents.addAll(students.filter { selectedStudent == null || it.id != selectedStudent!!.id })
                        studentAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Later openings reuse the cached students, still leaving out the chosen one.
            selectedStudents.clear()
            selectedStudents.addAll(students.filter { selectedStudent == null || it.id != selectedStudent!!.id })
            studentAdapter.notifyDataSetChanged()
        }
        dialog.show()
    }

    /**
     * Scans for BLE devices and lists them, connects to the one tapped, and on a reported status
     * of 2 closes itself and switches the main screen to show the device.
     */
    fun showDeviceDialog() {
        val devices = mutableListOf<BleDeviceBean>()
        val deviceAdapter = BleDeviceAdapter(arrayOf(R.layout.layout_ble_item), devices)
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.layout_select_device)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = deviceAdapter
        // The status text shows until the first scan result arrives; after that the list replaces
        // it.
        dialog.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        deviceAdapter.setOnItemClick { data, _ ->
            when {
                // Status 2 is what the connect callback reports on success, and 1 is set here
                // while connecting. Either one blocks a second connect and shows a toast.
                data.status == 2 -> {
                    Toast.makeText(this@MetronomeActivity, "该设备已经连接", Toast.LENGTH_SHORT).show()
                }

                data.status == 1 -> {
                    Toast.makeText(this@MetronomeActivity, "该设备正在连接中", Toast.LENGTH_SHORT).show()
                }

                else -> {
                    // Only one device is marked as connecting: the tapped one gets 1, and every
                    // other listed device is reset to 0.
                    selectedDevice = data
                    data.status = 1
                    devices.filter { item -> item.address != data.address }
                        .forEach { it.status = 0 }
                    // Scanning stops before the connection is requested.
                    BleScanner.get(this@MetronomeActivity).stopScan()
                    BleScanner.get(this@MetronomeActivity).connectDevice(
                        data.address,
                        object : BleScanner.ConnectCallback {
                            override fun onConnectStatus(address: String?, status: Int) {
                                runOnUiThread {
                                    // Reports for any address other than the currently chosen
                                    // device are ignored, so a late report from an earlier pick
                                    // changes nothing.
                                    if (selectedDevice != null && address == selectedDevice!!.address) {
                                        // The reported status is copied onto the chosen bean,
                                        // which is the one Start checks for 2.
                                        data.status = status
                                        findViewById<TextView>(R.id.tvSelectDevice).text =
                                            "设备号:${data.name}"
                                        deviceAdapter.notifyDataSetChanged()
                                        if (status == 2) {
                                            //断开浮层
                                            Toast.makeText(
                                                this@MetronomeActivity,
                                                "连接成功",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // cancel() runs the cancel listener below, which keeps
                                            // selectedDevice because this device now has status 2.
                                            // The main screen then swaps the add-device panel for
                                            // the device info.
                                            dialog.cancel()
                                            findViewById<LinearLayout>(R.id.llAddShebei2).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvGen4).visibility =
                                                View.VISIBLE
                                            findViewById<LinearLayout>(R.id.lldian).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.tvSelectDevice).visibility =
                                                View.VISIBLE
                                            deviceAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        })
                    // Picking a device marks the test as not running.
                    isRunning = false
                    // The callback for this address is registered through connectDevice before
                    // startConnect is called for it.
                    BleScanner.get(this@MetronomeActivity).startConnect(data.address)
                    deviceAdapter.notifyDataSetChanged()
                }
            }
        }
        val window = dialog.window
        if (window != null) {
            // 80% of the screen width; for example, 1080 px gives 864.
            window.attributes.width = (ScreenUtil.screenWidth(this) * 0.8).toInt()
            window.setGravity(Gravity.CENTER)
        }
        dialog.findViewById<TextView>(R.id.tvCancel).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }
        // Runs on cancel(), which covers the success path, the back key and an outside tap, but
        // not on the Cancel button's dismiss(). The pick is kept only if a listed device with the
        // same name has status 2; otherwise selectedDevice is dropped.
        dialog.setOnCancelListener {
            if (selectedDevice != null) {
                var flag = false
                devices.forEach {
                    if (TextUtils.equals(it.name, selectedDevice!!.name) && it.status == 2) {
                        flag = true
                    }
                }
                if (!flag) {
                    selectedDevice = null
                }
            }
        }
        dialog.show()
        // Scanning starts after the dialog is shown, and results arrive through the callback.
        BleScanner.get(this@MetronomeActivity).scan(
            object : BleScanner.ScanCallback {
                override fun onScanResult(result: ScanResult) {
                    val item = BleDeviceBean(
                        result.device.name,
                        result.device.address,
                        rssiLevel(result.rssi),
                        0
                    )
                    // De-duplicates by name, not address. A second device with the same advertised
                    // name is skipped, and because TextUtils.equals treats two nulls as equal,
                    // only the first device without a name is listed.
                    if (devices.filter { TextUtils.equals(it.name, item.name) }.size > 0) {
                        return
                    }
                    devices.add(item)
                    dialog.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // Only the appended row is notified.
                    deviceAdapter.notifyItemInserted(devices.size - 1)
                }
            },
        )

    }

    /**
     * Confirmation dialog for leaving mid-test. Confirming tears down the test without building a
     * result; cancelling just closes the dialog.
     */
    fun showExitDialog() {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.layout_dialog_exit)
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            params.width = (ScreenUtil.screenWidth(this) * .7).toInt()
            window.setGravity(Gravity.CENTER)
        }
        dialog.findViewById<TextView>(R.id.tvExitOk).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tear-down mirrors onDestroy but also disconnects every BLE device, and
                    // it releases the player here, before finish.
                    dialog.cancel()
                    isRunning = false
                    BleScanner.get(this@MetronomeActivity).stopScan()
                    BleScanner.get(this@MetronomeActivity).disconnectAll()
                    bleService?.also {
                        it.stopTrain()
                        it.resetTraining()
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop()
                            mediaPlayer.reset()
                            mediaPlayer.release()
                        }
                    } catch (_: Exception) {

                    }
                    // Pending ticks are cleared so the countdown stops at once.
                    handler.removeCallbacksAndMessages(null)
                    this@MetronomeActivity.finish()
                }
            })
        }
        dialog.findViewById<TextView>(R.id.tvExitCancel).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    /**
     * Shows the chosen student's name and avatar and swaps the add-student placeholder for the
     * header. With no student chosen, only the visibility swap happens.
     */
    private fun refreshStudentInfo() {
        selectedStudent?.also {
            findViewById<TextView>(R.id.tvName).text = it.name
            // Without an icon URL, the bundled avatar for the sex is used (sex 1 gets the male
            // one, any other value the female one). With a URL, the same avatar is the error
            // fallback, and CircleTransform crops the image round.
            if (it.icon_url.isNullOrEmpty()) {
                if (it.sex == 1) Picasso.get().load(R.drawable.avator_male)
                    .transform(CircleTransform())
                    .into(findViewById<ImageView>(R.id.ivHeader))
                else Picasso.get().load(R.drawable.avator_female)
                    .transform(CircleTransform())
                    .into(findViewById<ImageView>(R.id.ivHeader))
            } else {
                if (it.sex == 1) {
                    Picasso.get().load(it.icon_url)
                        .transform(CircleTransform())
                        .error(R.drawable.avator_male)
                        .into(findViewById<ImageView>(R.id.ivHeader))
                } else {
                    Picasso.get().load(it.icon_url)
                        .transform(CircleTransform())
                        .error(R.drawable.avator_female)
                        .into(findViewById<ImageView>(R.id.ivHeader))
                }
            }
        }
        findViewById<LinearLayout>(R.id.llAddStudent1).visibility = View.GONE
        findViewById<TextView>(R.id.tvGen3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llHeader_Name1).visibility = View.VISIBLE
    }

    /**
     * Runs on the main looper, so its branches may touch views. Message 1 is the once-a-second
     * tick, 2 a heart-rate reading, 3 the zone and intensity, and 4 an intensity percent to
     * display.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Lead-in: the first 10 ticks count readyCountdown from 10 to 0, showing 9
                    // down to 0 seconds left.
                    if (readyCountdown > 0) {
                        --readyCountdown
                        findViewById<TextView>(R.id.tvTip).text = "还有${readyCountdown}秒准备"
                        sendEmptyMessageDelayed(1, 1000)
                    } else {
                        // testSeconds is lowered before it is shown, so starting from 240 the
                        // first test tick shows 03:59. The tick after the one showing 00:00 calls
                        // endTest, about 251 s after Start when the first 1 s delay is counted.
                        if (testSeconds <= 0) {
                            removeCallbacksAndMessages(null)
                            endTest()
                        } else {
                            --testSeconds
                            // For example, 125 gives m = 2 and s = 125 - 120 = 5, shown as 02:05.
                            val m = testSeconds / 60
                            val s = testSeconds - (m * 60)
                            val mm = if (m < 10) "0$m" else "$m"
                            val ss = if (s < 10) "0$s" else "$s"
                            findViewById<TextView>(R.id.tvTime).text = "$mm:$ss"
                            // The tip depends on the value just shown. 239 and 238 get the start
                            // text, 237 to 70 the testing text, and 69 to 60 a countdown of
                            // testSeconds - 60 (65 shows 5s). Below 60 the rest instruction
                            // appears.
                            if (testSeconds >= 238) {
                                findViewById<TextView>(R.id.tvTip).text = "开始测试"
                            } else if (testSeconds >= 70) {
                                findViewById<TextView>(R.id.tvTip).text = "正在测试"
                                inTestZone = true
                            } else if (testSeconds >= 60) {
                                findViewById<TextView>(R.id.tvTip).text = "还剩 ${testSeconds - 60}s"
                            } else {
                                inTestZone = false
                                findViewById<TextView>(R.id.tvTip).text = "请立刻让会员坐下休息，继续心率测试 1min"
                            }
                            // Each tick schedules the next one, so removing the pending messages
                            // ends the chain.
                            sendEmptyMessageDelayed(1, 1000)
                        }
                    }
                }

                2 -> {
                    // obj must be a HeartRateBean; the receiver passes the broadcast's data extra
                    // straight through.
                    val data = msg.obj as HeartRateBean
                    findViewById<TextView>(R.id.tvHeartRate).text = data.hr.toString()
                    // maxHeartRate only grows during a test (Start sets it back to 0) and is
                    // reported as the session maximum.
                    if (maxHeartRate < data.hr) maxHeartRate = data.hr
                }

                3 -> {
                    // obj is turned into text and parsed, so it must print as a float; a
                    // non-numeric value throws NumberFormatException.
                    heartRateZone = msg.arg1
                    strongPercent = msg.obj.toString().toFloat()
                }

                4 -> {
                    // obj must be a boxed Float. toInt truncates, so 72.9 shows 72%.
                    val value = (msg.obj as Float).toInt()
                    findViewById<TextView>(R.id.tvHeartRateStrong).text = "${value}%"
                }
            }
        }
    }

    /**
     * Ends a test, whether it ran out or not: stops scanning, drops the BLE link, stops the
     * service's training (its readings are read below and reset when the next test starts or the
     * screen closes), stops the metronome player (ready for the next test; onDestroy releases it)
     * and clears every pending handler message before the result is built, so no further tick can
     * call this again.
     */
    private fun endTest() {
        // 停止计时
        isRunning = false
        BleScanner.get(this).stopScan()
        BleScanner.get(this@MetronomeActivity).disconnectAll()
        bleService?.also {
            it.stopTrain()
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop()
                mediaPlayer.prepare()
            }
        } catch (_: Exception) {

        }
        handler.removeCallbacksAndMessages(null)
        // A result is built only when a device was chosen and the service is bound; otherwise the
        // test just stops.
        if (selectedDevice != null) {
            endTime = System.currentTimeMillis()
            val sessionCustomer = mutableListOf<MapsSessionCustomerBody>()
            val maps = mutableMapOf<String, String>()
            var avgHr = 0
            var mhr = 0
            val list = mutableListOf<HeartRateBean>()
            bleService?.also {
                // Walks every reading the service stored. Each goes into maps keyed by its time (a
                // repeated time keeps the last hr) and adds to the sum for avgHr. The first
                // reading, plus any taken at least 240000 ms after it, also goes into list.
                it.heartRateList.withIndex().forEach { e ->
                    val item = e.value
                    maps[item.time.toString()] = item.hr.toString()
                    avgHr += item.hr
                    if (e.index == 0) {
                        list.add(item)
                    } else {
                        val time = list[0].time
                        if (item.time - time >= 4 * 60 * 1000) {
                            list.add(item)
                        }
                    }
                }
                // Integer mean: readings 100, 101 and 103 give 304 / 3 = 101, and no readings give
                // 0.
                avgHr = if (it.heartRateList.isEmpty()) 0 else (avgHr / it.heartRateList.size)
                list.forEach {
                    mhr += it.hr
                }
                // mhr averages list. A first reading of 100 and one of 140 taken 240000 ms later
                // give (100 + 140) / 2 = 120. If no reading reached that gap, mhr is just the
                // first hr.
                mhr = if (list.size <= 0) 0 else mhr / list.size
                // trainingStudent was set by Start, so it must not be null here. Its birthday
                // gives the age that, with sex and mhr, goes to EnergyCalculator.calc.
                sessionCustomer += MapsSessionCustomerBody(
                    strongPercent,
                    heartRateZone,
                    EnergyCalculator.calc(
                        DateFormatter.age(trainingStudent!!.birthday),
                        trainingStudent!!.sex,
                        mhr
                    ),
                    startTime.toString(),
                    trainingStudent!!.id,
                    endTime.toString(),
                    0,
                    "",
                    0,
                    0,
                    0,
                    "0",
                    maps,
                    maxHeartRate,
                    0,
                    mhr,
                    avgHr,
                )
                // User and venue come from APP, and both must be set or the !! throws. The body
                // carries the same start and end millis, the pt_bench type and the single customer
                // entry.
                val data = AddSessionBody(
                    APP.instance.user!!.user_id,
                    startTime.toString(),
                    endTime.toString(),
                    "pt_bench",
                    sessionCustomer,
                    "台阶测试",
                    0,
                    APP.instance.venue!!.id,
                )
                // The body goes in an ObjectRef alongside maps, fresh IntRefs and an empty list.
                // saveSessionCoroutine runs in its own coroutine, so endTest returns before it
                // finishes.
                launch {
                    saveSessionCoroutine(Ref.ObjectRef<AddSessionBody>().also { d -> d.element = data }, maps, Ref.IntRef(), mutableListOf(), Ref.IntRef(), this@MetronomeActivity)
                }
            }
        }
        // The next Start begins a new test with its own start time.
        startTime = 0L
    }

    /**
     * Holds the binder once bound; the cast expects BleService to hand back a BleBinder.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            if (service != null) bleService = service as BleService.BleBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // 当服务在过程中异常断开时会回调该方法
            bleService = null
        }

    }

    /**
     * Permissions found missing in initData, asked for together with request code 1000.
     */
    private val permissionsToRequest = mutableListOf<String>()

    /**
     * Sets up the screen: keeps it on, starts and binds BleService, registers both receivers and
     * wires the buttons. It then either asks for missing permissions or shows the student passed
     * in the VALUE extra.
     */
    override fun initData(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<ImageView>(R.id.ivTip).setOnClickListener {
            startActivity(Intent(this@MetronomeActivity, HowTestActivity::class.java))
        }
        val serviceIntent = Intent(this@MetronomeActivity, BleService::class.java)
        serviceIntent.putExtra("TYPE","test")
        // The service is started first so it runs on its own, then bound for the binder. On
        // Android 8.0 and up it is started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }
        bindService(
            Intent(this@MetronomeActivity, BleService::class.java),
            serviceConnection,
            BIND_AUTO_CREATE
        )
        val filter = IntentFilter()
        filter.addAction(BleService.ACTION_START_TRAIN)
        filter.addAction(APP.ACTION)
        filter.addAction(BleService.ACTION_STOP_TRAIN)
        // The broadcasts come from this app only (BleService and APP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(metronomeReceiver, metronomeFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
            registerReceiver(metronomeReceiver, metronomeFilter)
        }
        findViewById<TextView>(R.id.tvTip).text = "点击\"开始按钮\"后\n可以有 10s 开始熟悉节拍"
        trainingStudent?.also {
            findViewById<TextView>(R.id.tvName).text = it.name
            if (it.icon_url.isNullOrEmpty()) {
                if (it.sex == 1) Picasso.get().load(R.drawable.avator_male)
                    .transform(CircleTransform())
                    .into(findViewById<ImageView>(R.id.ivHeader))
                else Picasso.get().load(R.drawable.avator_female)
                    .transform(CircleTransform())
                    .into(findViewById<ImageView>(R.id.ivHeader))
            } else {
                if (it.sex == 1) {
                    Picasso.get().load(it.icon_url)
                        .placeholder(R.drawable.avator_male)
                        .error(R.drawable.avator_male)
                        .transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                } else {
                    Picasso.get().load(it.icon_url)
                        .placeholder(R.drawable.avator_female)
                        .error(R.drawable.avator_female)
                        .transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                }
            }
        }
        // While a test runs, leaving always goes through the exit dialog.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (isRunning) {
                showExitDialog()
            } else {
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.llSelectDevice1).apply {
            setOnClickListener {
                showDeviceDialog()
            }
        }
        findViewById<LinearLayout>(R.id.llUser1).apply {
            setOnClickListener {
                showSelectStudentDialog()
            }
        }
        // Start is refused, in this order, when no device is chosen (which also opens the device
        // dialog), when the device is not at status 2, or when no student is chosen.
        findViewById<ImageView>(R.id.ivAction).setOnClickListener {
            if (!isRunning) {
                //判断设备是否已经选择过了，从浮层中选择好以后，并已连接成功
                if (selectedDevice == null) {
                    Toast.makeText(this@MetronomeActivity, "请选择设备", Toast.LENGTH_SHORT).show()
                    showDeviceDialog()
                    return@setOnClickListener
                }
                if (selectedDevice!!.status != 2) {
                    Toast.makeText(this@MetronomeActivity, "设备未连接", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (selectedStudent == null) {
                    Toast.makeText(this@MetronomeActivity, "学员未选择", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Fresh test state: the tested student is fixed, and both countdowns and the
                // maximum heart rate are reset.
                trainingStudent = selectedStudent
                readyCountdown = 10
                testSeconds = 240
                maxHeartRate = 0
                val sex: Int
                val weight: Float
                val birthday: String?
                val maxHr: Int
                val staticHr: Int
                if (selectedStudent == null) {
                    sex = APP.instance.user!!.sex
                    weight = APP.instance.user!!.weight
                    birthday = APP.instance.user!!.birthday
                    maxHr = APP.instance.user!!.max_hr
                    staticHr = APP.instance.user!!.static_hr
                } else {
                    sex = selectedStudent!!.sex
                    weight = selectedStudent!!.property.weight
                    birthday = selectedStudent!!.birthday
                    maxHr = selectedStudent!!.property.max_hr
                    staticHr = selectedStudent!!.property.static_hr
                }
                // The service is reset, set to train and given the student's sex, weight, age from
                // birthday, resting heart rate and max heart rate. Without a binder none of this
                // happens, but the timer still starts.
                bleService?.also {
                    APP.instance.startTrain = true
                    it.resetTraining()
                    it.startTrainingWithDevices()
                    it.startBle(
                        sex,
                        weight,
                        DateFormatter.age(birthday),
                        staticHr,
                        maxHr,
                        selectedStudent
                    )
                }
                isRunning = true
                // 节拍器 开始节拍器对应的时长操作
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis()
                    handler.sendEmptyMessageDelayed(1, 1000)
                    mediaPlayer.start()
                }
                findViewById<ImageView>(R.id.ivAction).setImageResource(R.drawable.shejitu)
            } else {
                showExitDialog()
            }
        }
        findViewById<TextView>(R.id.tvStrongTip).setOnClickListener {
            showStrongDialog()
        }
        // Each permission not yet granted is queued, and all of them are asked for at once below.
        if (PermissionChecker.checkSelfPermission(
                this,
                "android.permission.ACCESS_FINE_LOCATION"
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissionsToRequest.add("android.permission.ACCESS_FINE_LOCATION")

        if (PermissionChecker.checkSelfPermission(
                this,
                "android.permission.BLUETOOTH_SCAN"
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissionsToRequest.add("android.permission.BLUETOOTH_SCAN")

        if (PermissionChecker.checkSelfPermission(
                this,
                "android.permission.BLUETOOTH_CONNECT"
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissionsToRequest.add("android.permission.BLUETOOTH_CONNECT")

        if (PermissionChecker.checkSelfPermission(
                this,
                "android.permission.BLUETOOTH_ADMIN"
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissionsToRequest.add("android.permission.BLUETOOTH_ADMIN")
        // With nothing to ask for, the student from the VALUE extra (a Serializable StudentBean)
        // is shown at once; otherwise that waits for onRequestPermissionsResult.
        if (permissionsToRequest.size > 0) {
            val array = permissionsToRequest.toTypedArray()
            ActivityCompat.requestPermissions(this, array, 1000)
        } else {
            if (intent.hasExtra("VALUE")) {
                selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
                refreshStudentInfo()
            }
        }
    }

    override fun onBackPressed() {
        if (isRunning) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Releases what initData and Start set up: scanning, both receivers, the service's training,
     * the binding, pending ticks and the player. The release runs inside try, so any exception
     * from it is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleScanner.get(this).stopScan()
        unregisterReceiver(receiver)
        unregisterReceiver(metronomeReceiver)
        bleService?.stopTrain()
        bleService?.resetTraining()
        unbindService(serviceConnection)
        handler.removeCallbacksAndMessages(null)
        try {
            mediaPlayer.release()
        } catch (_: Exception) {

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // -1 is PackageManager.PERMISSION_DENIED. Only when every request was granted and BLE is
        // supported is the scanner initialised and the header refreshed; any denial leaves the
        // screen as it is.
        if (!grantResults.contains(-1)) {
            if (BleScanner.get(this).isSupported()) {
                BleScanner.get(this).init()
                if (intent.hasExtra("VALUE")) {
                    selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
                }
                refreshStudentInfo()
            } else {
                Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only APP.ACTION does work: its data extra becomes message 2 on the handler, so the view
     * update runs on the main thread. The start and stop train actions are received but nothing is
     * done for them.
     */
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.also {
                when (it.action) {
                    BleService.ACTION_START_TRAIN -> {

                    }

                    APP.ACTION -> {
                        handler.sendMessage(
                            handler.obtainMessage(
                                2,
                                it.getSerializableExtra("data")
                            )
                        )
                    }

                    BleService.ACTION_STOP_TRAIN -> {

                    }
                }
            }
        }

    }

    /** The strap's heart rate, its intensity, the battery and the return to the front, shown while the test runs. */
    private val metronomeReceiver = MetronomeReceiver(this)
    /**
     * Actions for metronomeReceiver: train start, return to the front and battery.
     */
    private val metronomeFilter = IntentFilter().apply {
        addAction(BleService.ACTION_START_TRAIN)
        addAction(APP.BACK_TO_FRONT_ACTION)
        addAction(BleService.ACTION_BATTERY)
    }
    /** Kilocalories and points that BleService adds up over the test. */
    private var cle = 0
    private var ck = 0f

    /**
     * Both report isRunning.
     */
    fun isTraining() = isRunning
    fun isTrainingLocked() = isRunning
    fun getMaxHeartRate() = maxHeartRate
    /**
     * Overwrites the running maximum, unlike message 2, which only ever raises it.
     */
    fun setMaxHeartRate(hr: Int) {
        maxHeartRate = hr
    }
    /**
     * Both add to the running totals rather than replacing them.
     */
    fun updateCle(value: Int) {
        cle += value
    }
    fun updateCk(value: Float) {
        ck += value
    }
    fun getBleDevice() = selectedDevice
    fun getSelectedStudent() = selectedStudent

    /**
     * Maps signal strength to 1 to 4 bars: -55 gives 4, -65 gives 3, -75 gives 2, and -80 or
     * weaker gives 1, since each bound is strict.
     */
    fun rssiLevel(rssi: Int): Int {
        return if (rssi > -60)
            4
        else if (rssi > -70)
            3
        else if (rssi > -80)
            2
        else
            1
    }
}
