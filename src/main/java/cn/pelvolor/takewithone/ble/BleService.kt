/*
 * Runs the heart-rate link as a foreground service. A bound client calls startBle for one member
 * or startGroup for a class; connect scans, the scan callback opens the GATT links, and the GATT
 * callback turns on measurement notifications and then polls the battery. GATT callbacks arrive
 * off the main thread and pass each parsed reading to onHeartRate through the main-looper handler.
 * onHeartRate broadcasts the reading and, while training, stores it and adds energy for the time
 * elapsed. The gatt and scanning fields keep connect to one scan or one single link at a time, and
 * a lost link triggers a rescan while training is on.
 */
package cn.pelvolor.takewithone.ble

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelUuid
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.BleReceiverData
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.StudentBean
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The heart-rate service: scans for a strap that advertises the standard heart-rate service, connects
 * to it, and broadcasts each reading. ACTION_START_TRAIN carries a BleReceiverData under "VALUE"
 * (type 1 heart rate, type 2 percent of max heart rate, type 3 the kilocalories and points added since
 * the last reading) and the training flag under "IsStartTrain"; ACTION_BATTERY carries "ADDRESS", "NAME"
 * (the strap's Bluetooth name, which holds its serial) and "BATTERY" (hexadecimal text); APP.ACTION
 * carries each HeartRateBean under "data".
 */
class BleService : Service() {

    companion object {
        const val ACTION_START_TRAIN = "cn.pelvolor.takewithone.ble.ACTION_START_TRAIN"
        const val ACTION_STOP_TRAIN = "cn.pelvolor.takewithone.ble.ACTION_STOP_TRAIN"
        const val ACTION_BATTERY = "cn.pelvolor.takewithone.ble.ACTION_BATTERY"

        private const val CHANNEL_ID = "ble_heart_rate"
        private const val NOTIFICATION_ID = 0x0B1E
        /**
         * Battery is read every 60_000 ms, that is once a minute.
         */
        private const val BATTERY_QUERY_INTERVAL = 60_000L

        /**
         * These are the standard 16-bit Bluetooth SIG UUIDs expanded over the base UUID: heart
         * rate service 0x180D, measurement 0x2A37, battery service 0x180F, battery level 0x2A19
         * and client characteristic configuration 0x2902.
         */
        private val HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        private val HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        private val BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        private val BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
        private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    private val binder = BleBinder()
    /**
     * Readings, battery polling and reconnects are posted here, so they run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A CopyOnWriteArrayList lets binder callers iterate while the main thread adds readings.
     */
    private val heartRateList = CopyOnWriteArrayList<HeartRateBean>()

    /**
     * The single-member link, or null while there is none.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * True from startScan until stopScan, so connect never starts a second scan.
     */
    private var scanning = false
    private var training = false
    /**
     * Gates batteryRunnable: once this is false, a run that was already queued returns without
     * reading or rescheduling.
     */
    private var batteryQuery = false
    /**
     * Time of the previous reading while training. 0 means there is none, so the first reading
     * after a start or reset only opens an interval and adds no energy.
     */
    private var lastSampleTime = 0L

    /**
     * Profile values set by startBle. sex 1 selects the male formula and any other value the
     * female one; maxHr 0 falls back to 220 - age.
     */
    private var sex = 0
    private var weight = 0f
    private var age = 0
    private var staticHr = 0
    private var maxHr = 0
    private var sensorSn: String? = null

    /** A group class: the serials of its straps, and the serial and link of each strap connected. */
    private val groupSns = mutableSetOf<String>()
    /**
     * Keyed by device address, so a strap that advertises many times is connected only once.
     */
    private val groupGatts = HashMap<String, Pair<String, BluetoothGatt>>()

    inner class BleBinder : Binder() {
        /** Every reading taken while training, oldest first. */
        val heartRateList: CopyOnWriteArrayList<HeartRateBean>
            get() = this@BleService.heartRateList

        /** Keeps the profile the readings are worked out with, then looks for the strap and starts training. */
        fun startBle(sex: Int, weight: Float, age: Int, staticHr: Int, maxHr: Int, student: StudentBean?) {
            this@BleService.sex = sex
            this@BleService.weight = weight
            this@BleService.age = age
            this@BleService.staticHr = staticHr
            this@BleService.maxHr = maxHr
            // A null student leaves sensorSn null, and the scan then accepts any strap.
            sensorSn = student?.private_hr_sensor_sn
            // The training flag is set and broadcast before the scan starts, so receivers know the
            // state before the first reading.
            startTrainingWithDevices()
            connect()
        }

        /** A group class: every strap whose name holds one of the serials is connected, and each reading goes out under its serial. */
        fun startGroup(sns: Collection<String>) {
            groupSns.clear()
            // Empty serials are dropped because "" is contained in every name and would match any
            // strap.
            groupSns.addAll(sns.filter { it.isNotEmpty() })
            // No train-state broadcast is sent and lastSampleTime is left alone, because group
            // readings return from onHeartRate before they would be used.
            training = true
            // Returns at once if a scan or a single link is already running.
            connect()
        }

        fun stopBle() {
            // Scanning stops first, so no new link opens while the existing ones are being closed.
            stopScan()
            stopBatteryQuery()
            disconnect()
        }

        fun startTrainingWithDevices() {
            training = true
            lastSampleTime = 0L
            sendTrainState()
        }

        fun stopTrain() {
            training = false
            sendTrainState()
            // Sent after the flag broadcast, with no extras.
            sendBroadcast(Intent(ACTION_STOP_TRAIN).setPackage(packageName))
        }

        fun resetTraining() {
            // This is the same list the binder exposes, so clients see it emptied.
            heartRateList.clear()
            lastSampleTime = 0L
        }

        fun stopBatteryQuery() {
            batteryQuery = false
            // removeCallbacks drops a pending run; the flag covers a run that is already under
            // way.
            handler.removeCallbacks(batteryRunnable)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only startService reaches this, so a client that only binds leaves the service without a
        // foreground notification. START_NOT_STICKY means the system does not recreate the service
        // after killing it.
        startForeground(NOTIFICATION_ID, buildNotification())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        binder.stopBle()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun buildNotification(): android.app.Notification {
        // Channels exist from API 26 on. Creating the same id on every start does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.student_ble_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .setContentTitle(getString(R.string.student_ble_running))
            .setOngoing(true)
            .build()
    }

    /** The flag rides with a reading that adds nothing, since the train receivers read "VALUE" on this action. */
    private fun sendTrainState() {
        sendBroadcast(
            Intent(ACTION_START_TRAIN).setPackage(packageName)
                .putExtra("IsStartTrain", training)
                .putExtra("VALUE", BleReceiverData(3, 0, 0f, 0f, 0f))
        )
    }

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun canScan(): Boolean {
        // From API 31 scanning and connecting are separate runtime permissions; before that, LE
        // scans need fine location.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermission(Manifest.permission.BLUETOOTH_SCAN) && hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /** With no adapter, Bluetooth off or no permission nothing is scanned and nothing is found. */
    @SuppressLint("MissingPermission")
    private fun connect() {
        // Each of these early returns ends silently; the caller gets no signal that nothing was
        // scanned.
        if (gatt != null || scanning || !canScan()) return
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter ?: return
        if (!adapter.isEnabled) return
        val scanner = adapter.bluetoothLeScanner ?: return
        // Only devices that advertise the heart-rate service are reported; a strap that does not
        // advertise it is never seen.
        val filters = listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(HEART_RATE_SERVICE)).build())
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // Set before startScan, so a connect call arriving meanwhile sees the scan as running.
        scanning = true
        scanner.startScan(filters, settings, scanCallback)
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        if (!scanning) return
        // Cleared before the adapter checks, so the flag resets even with Bluetooth off, when
        // stopScan cannot be called.
        scanning = false
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter ?: return
        if (adapter.isEnabled && canScan()) adapter.bluetoothLeScanner?.stopScan(scanCallback)
    }

    @SuppressLint("MissingPermission")
    private fun disconnect() {
        // close releases the client right away, so clearing gatt does not wait for the
        // disconnected callback.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        groupSns.clear()
        groupGatts.values.forEach { it.second.disconnect(); it.second.close() }
        groupGatts.clear()
    }

    private val scanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device: BluetoothDevice = result.device
            // Any non-empty groupSns means group mode, whatever sensorSn holds.
            if (groupSns.isNotEmpty()) {
                // A group class keeps scanning for the other members' straps.
                val serial = groupSns.firstOrNull { device.name?.contains(it) == true } ?: return
                if (!groupGatts.containsKey(device.address))
                    // autoConnect false makes a direct connection attempt. The link is stored with
                    // the serial that matched.
                    groupGatts[device.address] = serial to device.connectGatt(this@BleService, false, gattCallback)
                return
            }
            val sn = sensorSn
            // A member with a sensor of their own is connected only to it; otherwise the first strap found.
            if (!sn.isNullOrEmpty() && device.name?.contains(sn) != true) return
            // Scanning stops once a strap is chosen. The null check keeps a result that was
            // already queued from opening a second link.
            stopScan()
            if (gatt == null) gatt = device.connectGatt(this@BleService, false, gattCallback)
        }
    }

    private val batteryRunnable = object : Runnable {
        @SuppressLint("MissingPermission")
        override fun run() {
            if (!batteryQuery) return
            // A link without the battery service reads nothing, but the loop still reschedules.
            gatt?.getService(BATTERY_SERVICE)?.getCharacteristic(BATTERY_LEVEL)?.let { gatt?.readCharacteristic(it) }
            handler.postDelayed(this, BATTERY_QUERY_INTERVAL)
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Notifications can only be turned on after discovery, in onServicesDiscovered.
                g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Each field or map entry is cleared only if it still holds this object, so a
                // newer link to the same device is not dropped.
                g.close()
                if (gatt == g) gatt = null
                if (groupGatts[g.device.address]?.second == g) groupGatts.remove(g.device.address)
                // Posted to the main thread. connect rescans only when there is no single link and
                // no scan. In group mode the scan is still running, so the lost strap reconnects
                // on its next advertisement.
                handler.post { if (training) connect() }
            }
        }

        @SuppressLint("MissingPermission")
        @Suppress("DEPRECATION")
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            val measurement = g.getService(HEART_RATE_SERVICE)?.getCharacteristic(HEART_RATE_MEASUREMENT) ?: return
            // Both steps are needed. The local enable routes notifications to
            // onCharacteristicChanged, and the descriptor write tells the strap to send them.
            g.setCharacteristicNotification(measurement, true)
            val config = measurement.getDescriptor(CLIENT_CONFIG) ?: return
            config.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            g.writeDescriptor(config)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The battery is read only after notifications are on, one GATT request at a time.
            handler.post {
                batteryQuery = true
                // Every descriptor write would otherwise start one more loop; removing first keeps
                // exactly one.
                handler.removeCallbacks(batteryRunnable)
                handler.post(batteryRunnable)
            }
        }

        @SuppressLint("MissingPermission")
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic.uuid != BATTERY_LEVEL) return
            // Read as unsigned: 0x64 gives 100, which goes out as "64".
            val level = characteristic.value?.firstOrNull()?.toInt()?.and(0xFF) ?: return
            sendBroadcast(
                Intent(ACTION_BATTERY).setPackage(packageName)
                    .putExtra("ADDRESS", g.device.address)
                    .putExtra("NAME", g.device.name)
                    .putExtra("BATTERY", Integer.toHexString(level))
            )
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid != HEART_RATE_MEASUREMENT) return
            val value = characteristic.value ?: return
            // A reading needs the flags byte and at least one value byte. For example, [0x00,
            // 0x96] gives 150 (not -106, thanks to and 0xFF), [0x01, 0x96, 0x00] gives 150, and
            // flags 1 with only two bytes is dropped.
            if (value.size < 2) return
            // Bit 0 of the flags tells an 8-bit from a 16-bit (little-endian) heart rate.
            val hr = if (value[0].toInt() and 1 == 0) value[1].toInt() and 0xFF
            else if (value.size >= 3) (value[1].toInt() and 0xFF) or ((value[2].toInt() and 0xFF) shl 8)
            else return
            val address = g.device.address
            // The address is captured here, then the reading moves to the main thread.
            handler.post { onHeartRate(hr, address) }
        }
    }

    private fun onHeartRate(hr: Int, address: String?) {
        val now = System.currentTimeMillis()
        // Only group links are keys in this map; a single link's address falls through to the
        // member path.
        val group = groupGatts[address]
        if (group != null) {
            // The group class screen works out each member's intensity and kilocalories.
            sendBroadcast(Intent(APP.ACTION).setPackage(packageName).putExtra("data", HeartRateBean(0, group.first, hr, 0, now, 0, address)))
            return
        }
        val bean = HeartRateBean(0, sensorSn, hr, 0, now, 0, address)
        sendBroadcast(Intent(APP.ACTION).setPackage(packageName).putExtra("data", bean))
        sendData(BleReceiverData(1, hr, 0f, 0f, 0f))
        // For example, maxHr 0 and age 30 give 190, so hr 150 yields 78.9 percent. With age 0 the
        // maximum is 220; at age 220 or more it is not positive and percent is 0.
        val max = if (maxHr > 0) maxHr else 220 - age
        val percent = if (max > 0) hr * 100f / max else 0f
        sendData(BleReceiverData(2, hr, percent, 0f, 0f))
        // Types 1 and 2 go out even outside training; storing and energy happen only while
        // training.
        if (!training) return
        heartRateList.add(bean)
        if (lastSampleTime > 0L) {
            // For example, male, hr 150, 70 kg, 30 years: (-55.0969 + 94.635 + 13.916 + 6.051) /
            // 4.184 ≈ 14.22 kcal per minute (4.184 turns kJ into kcal). One second later, minutes
            // is 1/60, which adds ≈ 0.237 kcal.
            val minutes = (now - lastSampleTime) / 60000f
            // Keytel et al. (2005): energy from heart rate, weight (kg) and age; sex 1 is male.
            val kcalPerMinute = if (sex == 1) {
                (-55.0969f + 0.6309f * hr + 0.1988f * weight + 0.2017f * age) / 4.184f
            } else {
                (-20.4022f + 0.4472f * hr - 0.1263f * weight + 0.074f * age) / 4.184f
            }
            // A negative rate, which low heart rates give, adds 0 instead of subtracting.
            val ck = if (kcalPerMinute > 0f) kcalPerMinute * minutes else 0f
            // The rule for the points (cle) is not in this tree, so none are added here.
            sendData(BleReceiverData(3, hr, percent, ck, 0f))
        }
        // Updated on every training reading, so each interval spans exactly two consecutive
        // readings.
        lastSampleTime = now
    }

    /**
     * Every reading carries the current training flag beside its data.
     */
    private fun sendData(data: BleReceiverData) {
        sendBroadcast(
            Intent(ACTION_START_TRAIN).setPackage(packageName)
                .putExtra("IsStartTrain", training)
                .putExtra("VALUE", data)
        )
    }
}
