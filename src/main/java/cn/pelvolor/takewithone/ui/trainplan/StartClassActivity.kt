/*
 * Runs one training class for a student: it picks and connects a Bluetooth heart-rate device,
 * starts training in a bound BleService, shows live heart rate, intensity, calories and elapsed
 * time, and uploads the record when the class ends. initData starts and binds the service,
 * registers the broadcast receiver, starts the clock, and then opens the device dialog or first
 * asks for permissions. A tap in the dialog connects the device through BleScanner, and the
 * connected-status callback calls startClass, which passes the student's or the user's profile to
 * the binder. Broadcasts from the service update the views through the cached findView lookup, and
 * the handler drives the clock (message 1) and the reconnect tip (messages 5 and 6). finishClass
 * turns the chosen actions into edit lists, saves the session, edits the plan, closes the class
 * and opens the report page. The dialog callbacks, the handler and startClass share inClass,
 * connectedDevice and connecting.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.Manifest
import android.app.Dialog
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionEdit
import cn.pelvolor.takewithone.data.ActionParent
import cn.pelvolor.takewithone.data.AddPrivateSessionBody
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.BleReceiverData
import cn.pelvolor.takewithone.data.CloseClassBody
import cn.pelvolor.takewithone.data.EditTrainPlanBody
import cn.pelvolor.takewithone.data.PrivateMapsSessionCustomerBody
import cn.pelvolor.takewithone.data.SessionId
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.Venue
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.TrainplanRepository
import cn.pelvolor.takewithone.ui.action.ActionsActivity
import unnamed.ActionListAdapter2 as EditTrainPlanAdapter
import unnamed.BleDeviceAdapter
import unnamed.BleScanner
import unnamed.CircleTransformation
import unnamed.DateFormatter
import unnamed.FormatUtils
import unnamed.ScreenUtil
import unnamed.Analytics as SpUtils
import cn.pelvolor.takewithone.widget.DrawableCenterTextView
import cn.pelvolor.takewithone.widget.EndClassButton
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class StartClassActivity : BaseActivity() {
    /**
     * Actions chosen for this class. onActivityResult appends to this list, the adapter shows the
     * same list object, and finishClass turns each parent into one list of ActionEdit.
     */
    private var actionParents: MutableList<ActionParent> = mutableListOf()
    /**
     * Lazy, so getActionParents() runs only after actionParents is set. Because the adapter holds
     * the same list, appended actions appear once notifyDataSetChanged is called.
     */
    val adapter by lazy { EditTrainPlanAdapter(arrayOf<Int>(R.layout.item_action), getActionParents()) }
    /**
     * Device picked in the dialog. Status 2 counts as connected and 1 as connecting, as the click
     * handler and startClass check. The dialog's cancel listener clears it when no listed entry
     * with its name reached status 2.
     */
    private var connectedDevice: BleDeviceBean? = null
    /**
     * Set to the compressed file's path once compression succeeds in uploadAvatar.
     */
    private var photoUri = ""
    /**
     * Camera output path written by createImageUri. onActivityResult reads it to find the photo
     * after the camera returns.
     */
    private var photoPath = ""
    /**
     * Set true by startClass once the device checks pass. Cleared when a new device is picked and
     * when the class ends.
     */
    private var inClass = false
    private val permissionsNeeded = mutableListOf<String>()
    /**
     * Frames of the reconnect tip. Message 6 steps through them every 500 ms and wraps back to
     * index 0.
     */
    private var tips = arrayOf("重连中....", "重连中.....", "重连中......", "重连中.......", "重连中........", "重连中.........")
    /**
     * startTime is set when training starts, and createdTime when the screen is set up. The
     * session body uses both, and the class duration counts from createdTime.
     */
    private var startTime: Long = 0
    private var createdTime: Long = 0
    private var student: StudentBean? = null
    /**
     * Taken from the "ID" extra and sent as the first field of CloseClassBody. setTempId can
     * replace it.
     */
    private var tempId: String = ""
    /**
     * Highest heart rate seen in type-1 broadcasts, reported in the session body. startClass
     * declares a local with the same name that hides this field.
     */
    private var maxHeartRate: Int = 0
    /**
     * Added to every calorie broadcast. Nothing in this code changes them from 0.
     */
    private var calorieOffset: Float = 0f
    private var ckOffset: Float = 0f
    /**
     * Latest totals after the offsets are added; finishClass sends them in the session body.
     */
    private var calories: Float = 0f
    private var kilocalories: Float = 0f
    private var bleBinder: BleService.BleBinder? = null
    /**
     * Set when a disconnect is reported, so only the first status 0 schedules message 5. Cleared
     * on reconnect and in startClass.
     */
    private var connecting: Boolean = false
    /**
     * Request code for the camera intent. onActivityResult compares it to send the camera photo to
     * upload.
     */
    private val requestCode = 0x0066
    /**
     * Seconds shown on the clock, advanced by message 1.
     */
    private var elapsedSeconds: Int = 0
    private var tipIndex: Int = 0

    /**
     * bleBinder stays null until binding completes, so startClass and finishClass check it before
     * use.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service != null) {
                // Assumes the bound service returns a BleService.BleBinder; any other binder type
                // would fail this cast.
                bleBinder = service as BleService.BleBinder
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleBinder = null
        }
    }

    /**
     * Handles only ACTION_START_TRAIN intents, even though APP.ACTION is also registered. Type 1
     * carries heart rate, type 2 a percent of max heart rate, and any other type carries calorie
     * totals.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action.equals(BleService.ACTION_START_TRAIN)) {
                // Read from the "VALUE" extra, which the service is expected to fill.
                val data: BleReceiverData? = intent.getParcelableExtra("VALUE")
                when {
                    data != null && data.type == 1 -> {
                        (findView(R.id.tvHr) as TextView).text = data.hr.toString()
                        //统计最大心率
                        if (maxHeartRate < data.hr) maxHeartRate = data.hr
                    }
                    data != null && data.type == 2 -> {
                        // The label drops the fraction with toInt. For example, 69.9 reads "69%"
                        // and still takes the icon for the band below 70.
                        val percentOfHRmax = data.percent
                        (findView(R.id.tvSxerciseStrength) as DrawableCenterTextView).text =
                            "${percentOfHRmax.toInt()}%"

                        // Percent of max heart rate picks the intensity icon: below 40, 40–54,
                        // 55–69, 70–79, 80–89, then 90 and over. A fractional value such as 54.5
                        // belongs to the band below the next bound.
                        val drawable = when {
                            percentOfHRmax < 40 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_hui
                                )
                            percentOfHRmax < 55 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_lan
                                )
                            percentOfHRmax < 70 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_lv
                                )
                            percentOfHRmax < 80 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_huang
                                )
                            percentOfHRmax < 90 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_cheng
                                )
                            percentOfHRmax >= 90 ->
                                ContextCompat.getDrawable(
                                    this@StartClassActivity,
                                    R.drawable.ic_strength_hong
                                )
                            else -> return
                        }

                        (findView(R.id.tvSxerciseStrength) as DrawableCenterTextView).setCompoundDrawablesWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                    }
                    else -> {
                        // The offset is truncated before it is added here but not for ck. For
                        // example, cle 12.5 with an offset of 3.7 gives 15.5.
                        val cal = data?.cle!! + calorieOffset.toInt()
                        val ck = data?.ck!! + ckOffset

                        (findView(R.id.tvCal) as TextView).text = FormatUtils.format(cal).toString()
                        (findView(R.id.tvCk) as TextView).text = FormatUtils.formatCk(ck).toString()

                        // Kept so finishClass can send the last totals.
                        calories = cal
                        kilocalories = ck
                    }
                }
            }
        }
    }

    /**
     * Handler created with the activity and tied to its thread's looper, which is the UI thread,
     * so it may update views. Messages: 1 ticks the clock, 5 starts the reconnect tip, and 6
     * animates it.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Each tick adds one second and then reposts itself. The clock counts from the
                    // first send in initData and stops only when removeCallbacksAndMessages is
                    // called.
                    elapsedSeconds += 1
                    if (elapsedSeconds < 60) {
                        if (elapsedSeconds < 10) {
                            (findView(R.id.tvTime) as TextView).text = "00:0$elapsedSeconds"
                        } else {
                            (findView(R.id.tvTime) as TextView).text = "00:$elapsedSeconds"
                        }
                    } else {
                        // Example: 754 seconds gives minute 12 and second 34, shown as "12:34".
                        // From 100 minutes on, the minute part shows three digits.
                        val minute = elapsedSeconds / 60
                        val second = elapsedSeconds - minute * 60
                        var tempMin = ""
                        var tempSec = ""
                        if (minute < 10) {
                            tempMin = "0$minute"
                        } else {
                            tempMin = minute.toString()
                        }

                        if (second < 10) {
                            tempSec = "0$second"
                        } else {
                            tempSec = second.toString()
                        }
                        (findView(R.id.tvTime) as TextView).text = "$tempMin:$tempSec"
                    }

                    // The delay starts after handling, so small delays add up over a long class.
                    sendEmptyMessageDelayed(1, 1000)
                }
                6 -> {
                    // Moves to the next frame, and the bounds check wraps it to frame 0.
                    tipIndex += 1
                    if (tipIndex >= tips.size) tipIndex = 0
                    (findView(R.id.tvTip) as TextView).text = tips[tipIndex]
                    sendEmptyMessageDelayed(6, 500)
                }
                5 -> {
                    // Arrives 30 s after a disconnect. It marks the device as reconnecting and
                    // starts the message 6 cycle, which the status-2 callback stops by removing
                    // messages 5 and 6.
                    connecting = true
                    (findView(R.id.tvTip) as TextView).text = tips[tipIndex]
                    sendEmptyMessageDelayed(6, 500)
                }
            }
        }
    }

    /**
     * Needs connectedDevice to have status 2. Otherwise it opens the dialog or shows a toast and
     * returns without starting. Venue and user are reloaded from saved preferences when the app
     * object has none.
     */
    private fun startClass() {
        //开始上课,没有记录
        if (!isInClass()) {
            val app = APP.instance
            if (app.venue == null) {
                // The stored JSON is parsed only when a non-empty value was saved under this key.
                val json = SpUtils.getPreferences().getString("Venue", "") as String
                if (json.isNotEmpty()) {
                    app.venue = Gson().fromJson(json, Venue::class.java)
                }
            }
            if (app.user == null) {
                val json = SpUtils.getPreferences().getString("UserInfo", "") as String
                if (json.isNotEmpty()) {
                    app.user = Gson().fromJson(json, UserBean::class.java)
                }
            }

            // Local copy so the null check and the status read work on the mutable property.
            val device = connectedDevice
            if (device == null) {
                showDeviceDialog()
                Toast.makeText(this, "请选择设备", Toast.LENGTH_SHORT).show()
                return
            } else {
                if (device.status != 2) {
                    Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // Every profile value comes from the student when one was passed, otherwise from the
            // logged-in user. If neither exists, app.user!! throws.
            val sex = if (null == student) {
                app.user!!.sex
            } else {
                student!!.sex
            }

            val weight = if (null == student) {
                app.user!!.weight
            } else {
                student!!.property.weight
            }

            val birthday = if (null == student) {
                app.user!!.birthday
            } else {
                student!!.birthday
            }

            // This local hides the field, which keeps recording the observed peak for the session
            // body.
            val maxHeartRate = if (null == student) {
                app.user!!.max_hr
            } else {
                student!!.property.max_hr
            }

            val staticHeartRate = if (null == student) {
                app.user!!.static_hr
            } else {
                student!!.property.static_hr
            }

            if (null != bleBinder) {
                // Stops the battery query before training starts in the service. The age is
                // computed from the birthday.
                bleBinder?.stopBatteryQuery()
                bleBinder?.startBle(
                    sex,
                    weight,
                    DateFormatter.getAge(birthday),
                    staticHeartRate,
                    maxHeartRate,
                    student
                )

            } else {
                Toast.makeText(this, "服务连接失败", Toast.LENGTH_SHORT).show()
            }
            // These run whether or not the binder is present, so the class counts as started even
            // after the service toast.
            inClass = true
            connecting = false
            startTime = System.currentTimeMillis()
        } else {
            Toast.makeText(this, "上课中...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each call builds a new dialog, device list and adapter, then starts a fresh scan that fills
     * the list. The click handler connects the tapped device, and the connect callback starts the
     * class.
     */
    fun showDeviceDialog() {
        val dialogList = mutableListOf<BleDeviceBean>()
        val deviceAdapter = BleDeviceAdapter(
            arrayOf<Int>(R.layout
                .item_ble_device),
            dialogList
        )
        val dialog = Dialog(this, R.style.DialogStyle)
        dialog.setContentView(R.layout.dialog_device)
        val rv = dialog.findViewById<RecyclerView>(R.id.rvDevice)
        rv.layoutManager = (LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        ))
        rv.setHasFixedSize(true)
        rv.adapter = deviceAdapter
        deviceAdapter.setOnItemClickListener { data, position ->
            when {
                data.status == 2 -> Toast.makeText(this, "该设备已经连接", Toast.LENGTH_SHORT).show()
                data.status == 1 -> Toast.makeText(this, "该设备正在连接中", Toast.LENGTH_SHORT).show()
                else -> {
                    // Marks the picked device as connecting, and resets and disconnects every
                    // other listed device. Scanning stops before the connection is made.
                    connectedDevice = data
                    connectedDevice?.status = 1
                    dialogList.forEach {
                        if (it.address != data.address) {
                            it.status = 0
                            BleScanner.getInstance(this).disconnect(it.address)
                        }
                    }
                    BleScanner.getInstance(this).stopScan()
                    BleScanner.getInstance(this)
                        .connectDevice(data.address, object : BleScanner.ConnectCallback {
                            override fun onConnectStatus(address: String?, status: Int) {
                                // The callback body runs on the UI thread because it changes
                                // views, the dialog and the handler.
                                runOnUiThread {
                                    val device = connectedDevice
                                    // Compares against the current connectedDevice, so callbacks
                                    // for a device that was picked earlier and then replaced do
                                    // nothing.
                                    if (device != null && address == device.address) {
                                        when (status) {
                                            // Connected: the tip messages stop, the dialog closes,
                                            // and a class starts if none is running. After a
                                            // reconnect during a class only the tip is cleared,
                                            // and startClass is not called again.
                                            2 -> {
                                                data.status = status
                                                if (dialog.isShowing) deviceAdapter.notifyDataSetChanged()
                                                handler.removeMessages(6)
                                                handler.removeMessages(5)
                                                (findView(R.id.tvTip) as TextView).text = ""
                                                // cancel, unlike dismiss, runs the cancel listener.
                                                // That listener keeps connectedDevice because this
                                                // entry is now at status 2.
                                                if (dialog.isShowing) dialog.cancel()
                                                (findView(R.id.tvTip) as TextView).text = ""
                                                connecting = false
                                                if (!isInClass()) {
                                                    startClass()
                                                    Toast.makeText(
                                                        this@StartClassActivity,
                                                        "连接成功",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                    (findView(R.id.tvAddDevice) as TextView).visibility = View.GONE
                                                    (findView(R.id.clInfo) as ConstraintLayout).visibility = View.VISIBLE
                                                    (findView(R.id.tvDevice) as TextView).text = "设备号:${device.name}"
                                                }
                                            }
                                            // Disconnected: the reconnect tip is scheduled 30 s
                                            // later. Further status 0 reports while connecting is
                                            // true do not schedule it again.
                                            0 -> {
                                                // start the reconnect tip only once per disconnect
                                                if (!connecting) {
                                                    handler.sendEmptyMessageDelayed(
                                                        5,
                                                        30 * 1000
                                                    )
                                                }
                                                connecting = true
                                            }
                                        }
                                    }
                                }
                            }
                        })

                    // Picking a device ends any running class state, so the next connected status
                    // starts training again through startClass. The callback is set before
                    // startConnect so it is in place for status updates.
                    setInClass(false)
                    BleScanner.getInstance(this).startConnect(data.address)
                    if (dialog.isShowing) deviceAdapter.notifyDataSetChanged()
                }
            }
        }

        // The empty text shows until the first scan result arrives.
        dialog.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        rv.visibility = View.GONE

        dialog.window?.apply {
            // The dialog is 80% of the screen width. For example, a 1080 px screen gives 864.
            attributes.width = (ScreenUtil.getScreenWidth(this@StartClassActivity) * 0.8).toInt()
            setGravity(Gravity.CENTER)
        }
        dialog.findViewById<ImageView>(R.id.ivClose).apply {
            setOnClickListener {
                // Dismiss does not run the cancel listener, so closing with this icon keeps
                // connectedDevice as it is.
                dialog.dismiss()
            }
        }

        // Runs on back press, an outside touch or cancel(). It clears connectedDevice unless a
        // listed entry with the same name has status 2.
        dialog.setOnCancelListener {
            var hasConnected = false
            connectedDevice?.run {
                dialogList.forEach {
                    if (TextUtils.equals(it.name, name) && it.status == 2) {
                        hasConnected = true
                    }
                }
            }
            if (!hasConnected) connectedDevice = null
        }

        dialog.show()
        BleScanner.getInstance(this@StartClassActivity).startScan(object : BleScanner.ScanResultCallback {
            override fun onScanResult(result: ScanResult) {
                // New entries start at status 0 with a 1–4 signal level from getSignalLevel.
                val device = BleDeviceBean(
                    result.device.name,
                    result.device.address,
                    getSignalLevel(result.rssi),
                    0
                )
                // Entries are matched by name, and TextUtils.equals treats two null names as
                // equal. Only the first device with a given name, including only one unnamed
                // device, is listed.
                var contains = false
                dialogList.forEach { data ->
                    if (TextUtils.equals(data.name, device.name)) contains = true
                }
                if (contains) return
                // An entry whose address matches the current device is shown as connected.
                connectedDevice?.run {
                    if (device.address == address) device.status = 2
                }
                dialogList.add(device)
                dialog.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                rv.visibility = View.VISIBLE
                // The inserted position passed here is the new item's index, the last in the list.
                deviceAdapter.notifyItemInserted(dialogList.size - 1)
            }
        })
    }

    /**
     * Confirming clears inClass, stops training in the service, removes every handler message so
     * the clock freezes, and then runs finishClass. Cancel only closes the dialog.
     */
    fun showEndClassDialog() {
        val builder = AlertDialog.Builder(this@StartClassActivity)
        builder.setTitle("下课")
        builder.setMessage("确定要下课吗?")
        builder.setPositiveButton("确定"
        ) { _, _ ->
            setInClass(false)
            bleBinder?.stopTrain()
            handler.removeCallbacksAndMessages(null)
            finishClass()
        }
        builder.setNegativeButton("取消"
        ) { _, _ ->

        }

        builder.create().show()
    }

    /**
     * Compresses the photo with Luban into getImageDir(). ignoreBy(100) sets Luban's size limit in
     * KB, and files under it are left uncompressed. Failures are not reported.
     */
    fun uploadAvatar(path: String) {
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(getImageDir())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                // Records the result path and passes the compressed file on to IconLoadCallback.
                override fun onSuccess(file: File) {
                    photoUri = file.absolutePath
                    IconLoadCallback(this@StartClassActivity).onSuccess(file)
                }

                override fun onError(e: Throwable) {
                }
            })
            .launch()
    }

    override fun getLayoutId() = R.layout.activity_class

    /**
     * Steps in order: read the extras, set up the action list, start the clock, show the student,
     * load plan details, start and bind the service, register the receiver, wire the buttons and
     * zero the stats. It ends by asking for permissions, or by opening the device dialog when none
     * are missing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The "Student" extra is required, and !! throws if it is absent.
        student = (intent.getSerializableExtra("Student")!! as StudentBean)
        // A missing "ID" extra becomes the text "null" through toString.
        tempId = intent.getStringExtra("ID").toString()
        (findView(R.id.tvAddDevice) as TextView).setOnClickListener {
            showDeviceDialog()
        }
        (findView(R.id.tvTip) as TextView).text = ""
        createdTime = System.currentTimeMillis()
        (findView(R.id.rvTrainPlans) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = (LinearLayoutManager(
                this@StartClassActivity,
                RecyclerView.VERTICAL,
                false
            ))
            itemAnimator = DefaultItemAnimator()
            adapter = this@StartClassActivity.adapter
        }
        // The clock starts here, before any device connects, so it counts from when the screen
        // opens.
        handler.sendEmptyMessage(1)

        student?.run {
            (findView(R.id.tvName) as TextView).also {
                it.text = name
                // Sex 1 takes the male icons; any other value takes the female icons.
                val img = if (sex == 1) {
                    ContextCompat.getDrawable(this@StartClassActivity, R.mipmap.ic_sex_man)
                } else {
                    ContextCompat.getDrawable(this@StartClassActivity, R.mipmap.ic_sex_woman)
                }
                it.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null)
            }

            // With no icon URL, the default image for the sex is shown. Otherwise the URL loads,
            // with that default as placeholder and error image.
            if (TextUtils.isEmpty(icon_url)) {
                if (sex == 1) {
                    Picasso.get().load(R.mipmap.man).transform(CircleTransformation())
                        .into(findView(R.id.ivHeader) as ImageView)
                } else {
                    Picasso.get().load(R.mipmap.woman).transform(CircleTransformation())
                        .into(findView(R.id.ivHeader) as ImageView)
                }
            } else {
                when {
                    sex == 1 ->
                        Picasso.get().load(icon_url)
                            .placeholder(R.mipmap.man)
                            .error(R.mipmap.man)
                            .transform(CircleTransformation()).into(findView(R.id.ivHeader) as ImageView)
                    else -> {
                        Picasso.get().load(icon_url)
                            .placeholder(R.mipmap.woman)
                            .error(R.mipmap.woman)
                            .transform(CircleTransformation()).into(findView(R.id.ivHeader) as ImageView)
                    }
                }
            }
        }

        // Loads plan details for the same "ID" extra. This runs only when both a student and a
        // user are present.
        loadStudentRecord(intent.getStringExtra("ID").toString())
        val intent = Intent(this@StartClassActivity, BleService::class.java)
        intent.putExtra("TYPE", "private_trainplan")
        // From Android O a service started from the app must go through startForegroundService.
        // Starting the service as well as binding it keeps it running apart from the binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        // The binder arrives later through serviceConnection, so bleBinder can still be null right
        // after this call.
        bindService(
            Intent(
                this@StartClassActivity,
                BleService::class.java
            ), serviceConnection, BIND_AUTO_CREATE
        )
        val filter = IntentFilter()
        filter.addAction(BleService.ACTION_START_TRAIN)
        filter.addAction(APP.ACTION)
        // The broadcasts come from this app only (BleService); from Android 13 the receiver says so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }

        (findView(R.id.tvAddDevice) as TextView).visibility = View.VISIBLE
        (findView(R.id.clInfo) as ConstraintLayout).visibility = View.GONE

        (findView(R.id.ivTakePhoto) as ImageView).setOnClickListener {
            // The camera writes to the URI from createImageUri, which also records photoPath for
            // onActivityResult. The write grant lets the camera app use a FileProvider URI.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val uri = createImageUri()
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri!!)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, getRequestCode())
        }

        (findView(R.id.btnClassOver) as EndClassButton).onEndClick = {
            finishClass()
        }

        (findView(R.id.tvDevice) as TextView).setOnClickListener {
            showDeviceDialog()
        }

        //选择动作
        (findView(R.id.tvAddAction) as DrawableCenterTextView).setOnClickListener {
            // Opens ActionsActivity in selection mode. Its result comes back under 0x00C8 and is
            // handled in onActivityResult.
            val bundle = Bundle()
            bundle.putBoolean("SelectAction", true)
            bundle.putBoolean("FromAddTrain", true)
            val intent = Intent(this@StartClassActivity, ActionsActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0x00C8)
        }

        //运动等级
        (findView(R.id.tvSxerciseStrength) as DrawableCenterTextView).text = "0"
        (findView(R.id.tvHr) as TextView).text = "0"
        (findView(R.id.tvCal) as TextView).text = "0"
        (findView(R.id.tvCk) as TextView).text = "0"

        // 0 is PERMISSION_GRANTED, so each permission not yet granted is added. The dialog then
        // opens from onRequestPermissionsResult instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != 0) {
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN)
        }

        if (permissionsNeeded.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                permissionsNeeded.toTypedArray(),
                1000
            )
        } else {
            showDeviceDialog()
        }
    }

    /**
     * Maps RSSI to 1–4 bars using strict bounds. For example, -55 gives 4, -65 gives 3, -75 gives
     * 2, and -80 exactly gives 1.
     */
    fun getSignalLevel(rssi: Int) =
        when {
            rssi > -60 -> 4
            rssi > -70 -> 3
            rssi > -80 -> 2
            else -> 1
        }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Uploads only when the camera reported success and the file at photoPath exists.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                val file = File(photoPath)
                if (file.exists()) {
                    //上传头像
                    uploadAvatar(file.absolutePath)
                } else Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Both the request and the result code must be 0x00C8. Each returned Action becomes a
            // parent holding one child with zeroed values.
            if (requestCode == 0x00C8 && resultCode == 0x00C8) {
                if (null != data && data.hasExtra("ACTIONS")) {
                    val actionList = data.getSerializableExtra("ACTIONS")!! as MutableList<Action>
                    actionList.forEach {
                        actionParents.add(
                            ActionParent(
                                it.id,
                                it.name,
                                it.metering_type,
                                mutableListOf(
                                    ActionChild(
                                        it.metering_type,
                                        it.parentId,
                                        0,
                                        0.0f,
                                        0,
                                        0
                                    )
                                )
                            )
                        )
                    }
                    // Appended actions show because the adapter holds this same list.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Back press asks for confirmation through the end-class dialog instead of leaving.
     */
    override fun onBackPressed() {
        showEndClassDialog()
    }

    fun setElapsedSeconds(seconds: Int) {
        this.elapsedSeconds = seconds
    }

    fun setInClass(inClass: Boolean) {
        this.inClass = inClass
    }

    fun isInClass() = inClass

    /**
     * Runs only when both a student and a logged-in user exist. The plan detail loads in a
     * coroutine started by this activity's launch.
     */
    fun loadStudentRecord(term: String) {
        if (student != null) {
            APP.instance.run {
                user?.apply {
                    this@StartClassActivity.launch {
                        loadTrainPlanDetail(term, student!!, user!!)
                    }
                }
            }
        }
    }

    /**
     * Clears the connect callback before disconnecting so no status reaches this activity after
     * teardown. Then it stops the scan, unregisters the receiver, stops training and BLE in the
     * service, and unbinds.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        BleScanner.getInstance(this).setConnectCallback(null)
        BleScanner.getInstance(this).disconnectAll()
        BleScanner.getInstance(this).stopScan()
        unregisterReceiver(receiver)
        bleBinder?.run {
            stopTrain()
            stopBle()
        }
        unbindService(serviceConnection)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // -1 is PERMISSION_DENIED, so this continues only when every request was granted. It
        // enables Bluetooth and opens the dialog when the scanner check passes; otherwise it shows
        // a toast.
        if (!grantResults.contains(-1)) {
            if (BleScanner.getInstance(this).isBluetoothEnabled()) {
                BleScanner.getInstance(this).enable()
                showDeviceDialog()
            } else {
                Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun getElapsedSeconds(): Int {
        return elapsedSeconds
    }

    fun getRequestCode(): Int {
        return requestCode
    }

    fun getCreatedTime(): Long {
        return createdTime
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun getStudent(): StudentBean? {
        return student
    }

    /**
     * Creates any missing folders and returns the path ending in a slash, for use as Luban's
     * target directory.
     */
    fun getImageDir(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/TakkFit/image/"
        File(path).mkdirs()
        return path
    }

    /**
     * Uses one fixed file, temp.jpeg under Pictures, so each photo replaces the last one. From
     * Android N it returns a FileProvider URI, whose authority packageName + ".fileProvider" must
     * match a provider declared in the manifest; before N it returns a plain file URI.
     */
    fun createImageUri(): Uri? {
        var uri: Uri? = null
        var file: File? = null
        try {
            val dir = File(
                Environment.getExternalStorageDirectory().absolutePath
            )
            if (!dir.exists()) {
                if (!dir.mkdirs()) return null
            }

            file = File(
                dir.path +
                        File.separator + "Pictures" + "/" + "temp" + ".jpeg"
            )

            // Recorded before the URI is built so onActivityResult can find the photo.
            photoPath = file.path
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this@StartClassActivity,
                packageName + ".fileProvider", file!!
            )
        } else {
            Uri.fromFile(file)
        }

        return uri
    }

    fun getHandler(): Handler {
        return handler
    }

    fun getTempId(): String {
        return tempId
    }

    fun setTempId(id: String) {
        tempId = id
    }

    fun getActionParents(): MutableList<ActionParent> {
        return actionParents
    }

    /**
     * Saves the class in three steps: the session record, the plan edit, then closing the class. A
     * failed step shows a toast and stops, so later steps run only after earlier ones succeed.
     */
    private fun finishClass() {
        /*
        上课记录
         */
        val endTime = System.currentTimeMillis()
        // One inner list per action, with one ActionEdit per child set. The strength value is sent
        // as text.
        val editList: MutableList<List<ActionEdit>> = mutableListOf()

        if (actionParents.isNotEmpty()) {
            actionParents.forEach {
                val item: MutableList<ActionEdit> = mutableListOf()
                it.child.forEach { i ->
                    item.add(
                        ActionEdit(
                            it.id,
                            it.name,
                            i.num,
                            i.strength.toString(),
                            i.type,
                            i.time,
                            i.parentId
                        )
                    )
                }

                editList.add(item)
            }
        }

        launch {
            // Marks the class as over and stops the clock and tip messages before any network
            // call.
            setInClass(false)

            handler.removeCallbacksAndMessages(null)

            val ids: MutableList<PrivateMapsSessionCustomerBody> = mutableListOf()
            val hrItem: MutableMap<String, String> = mutableMapOf()

            // If the service never bound, nothing is uploaded.
            val binder = bleBinder ?: return@launch
            // Heart-rate samples are keyed by time as text, so two samples with the same time keep
            // only the later one.
            binder.heartRateList.forEachIndexed { _, hr ->
                hrItem[hr.time.toString()] = hr.hr.toString()
            }

            // The session is filed under the student's id, or the user's id when there is no
            // student.
            val userId = if (getStudent() == null) {
                APP.instance.user!!.user_id
            } else {
                getStudent()!!.id
            }

            val data = PrivateMapsSessionCustomerBody(
                kilocalories,
                calories,
                getStartTime().toString(),
                userId,
                endTime.toString(),
                0,
                "",
                0,
                0,
                0,
                "0",
                hrItem,
                maxHeartRate
            )
            ids.add(data)

            // The session type and title strings differ for a student class and a self session.
            // Venue id 0 is sent when no venue is known.
            val result = RepositoryLocator.get<RecordRepository>().addPrivateSession(
                AddPrivateSessionBody(
                    APP.instance.user!!.user_id,
                    getCreatedTime().toString(),
                    endTime.toString(),
                    if (getStudent() != null) {
                        "pt_private"
                    } else {
                        "pt_self"
                    },
                    ids,
                    if (getStudent() != null) {
                        "私教课"
                    } else {
                        "随身"
                    },
                    0,
                    APP.instance.venue?.id ?: 0
                )
            )

            // A non-zero rst counts as failure, and the plan is not edited.
            if (result.rst != 0) {
                Toast.makeText(this@StartClassActivity, "下课失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            val sessionId = (result.data as SessionId).session_id
            // Without a student, the steps stop here after the session is saved, so no plan edit
            // and no report page follow.
            val student = getStudent() ?: return@launch
            val user = APP.instance.user ?: return@launch

            val code = RepositoryLocator.get<TrainplanRepository>()
                .editTrainPlan(
                    EditTrainPlanBody(
                        student.id.toString(),
                        user.user_id.toString(),
                        intent.getStringExtra("ID").toString(),
                        editList
                    )
                )
            if (code !is Result.Success<*>) {
                Toast.makeText(this@StartClassActivity, "下课失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Duration is end time minus createdTime in milliseconds, sent as text. For example,
            // created at 1,000,000 and ended at 4,600,000 gives "3600000".
            when (RepositoryLocator.get<TrainplanRepository>().endClass(
                CloseClassBody(
                    getTempId(),
                    student.id.toString(),
                    sessionId,
                    (endTime - getCreatedTime()).toString()
                )
            )) {
                is Result.Success<*> -> {
                    Toast.makeText(this@StartClassActivity, "下课成功", Toast.LENGTH_SHORT).show()
                    // Opens the report page with the session id and the student's id, then closes
                    // this screen.
                    val i = Intent(this@StartClassActivity, WebActivity::class.java)
                    i.putExtra("TITLE", "运动报表分享页")
                    i.putExtra("SID", sessionId)
                    i.putExtra("UID", getStudent()!!.id)
                    startActivity(i)
                    finish()
                }
                else -> Toast.makeText(this@StartClassActivity, "下课失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Looks ids up once and caches them. If findViewById returns null, that null is stored too,
     * and the lookup runs again on the next call because only non-null entries are reused.
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * Created on the first findView call.
     */
    private var viewCache: HashMap<Int, View?>? = null
}
