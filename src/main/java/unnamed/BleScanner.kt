/*
 * A per-application singleton around the Bluetooth adapter. scan wraps the caller's ScanCallback
 * in a system LE callback and keeps it, so stopScan can stop exactly that scan. Unless told to run
 * until stopped, scan also schedules a timed stop on a main-thread handler. Only one scan runs at
 * a time, because every scan first stops the previous one and clears its pending timeout. The
 * class also opens GATT connections by address and keeps them in a map, so each address connects
 * once, and reports connected or disconnected through the shared connectCallback.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

/** Scans for Bluetooth LE devices with the system scanner; one instance per app. */
class BleScanner private constructor(private val context: Context) {

    interface ScanCallback {
        fun onScanResult(result: ScanResult)
    }

    /** A listener for a strap's name and a code (the empty callbacks in ui/train take it). */
    interface ResultListener {
        fun onResult(name: String?, code: Int)
    }

    /**
     * Null when the device has no Bluetooth service or adapter; the methods check for null rather
     * than throwing.
     */
    private val adapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    /**
     * Bound to the main looper, so the timed stop runs on the main thread whichever thread started
     * the scan.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var systemCallback: android.bluetooth.le.ScanCallback? = null

    /** Bluetooth LE is present and switched on. */
    fun isAvailable(): Boolean =
        adapter != null && adapter.isEnabled && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    // The step test's checks: the phone has Bluetooth LE at all, and it is switched on; init, once the
    // permissions are granted, ends a scan left from before.
    fun isSupported(): Boolean =
        adapter != null && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    fun isEnabled(): Boolean = adapter?.isEnabled == true

    fun init() = stopScan()

    /**
     * Reports every advertisement seen to callback. With stopWhenFound the scan runs until the
     * caller has found its device and calls stopScan or release; otherwise it stops by itself
     * after SCAN_PERIOD_MS.
     */
    @SuppressLint("MissingPermission")
    fun scan(callback: ScanCallback, stopWhenFound: Boolean = false) {
        // Stopping first also removes the old timeout, so a delayed stop left from an earlier scan
        // cannot end this one early.
        stopScan()
        val scanner = adapter?.bluetoothLeScanner ?: return
        val systemCallback = object : android.bluetooth.le.ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                callback.onScanResult(result)
            }
        }
        this.systemCallback = systemCallback
        scanner.startScan(systemCallback)
        if (!stopWhenFound) handler.postDelayed({ stopScan() }, SCAN_PERIOD_MS)
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // Clears every pending message on this handler, and the only thing it is ever given is the
        // scan timeout.
        handler.removeCallbacksAndMessages(null)
        systemCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
        systemCallback = null
    }

    fun release() = stopScan()

    // The private class's device picker: a scan that runs until stopped, and a GATT connection to
    // the picked strap whose state (2 connected, 0 disconnected) goes to the connect callback.
    interface ScanResultCallback : ScanCallback

    interface ConnectCallback {
        fun onConnectStatus(address: String?, status: Int)
    }

    private var connectCallback: ConnectCallback? = null
    private val gatts = HashMap<String, BluetoothGatt>()

    /**
     * One callback serves every connection and reports through whichever connectCallback is set
     * when the state changes; states other than connected and disconnected are ignored.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> connectCallback?.onConnectStatus(gatt.device.address, 2)
                BluetoothProfile.STATE_DISCONNECTED -> connectCallback?.onConnectStatus(gatt.device.address, 0)
            }
        }
    }

    fun startScan(callback: ScanResultCallback) = scan(callback, true)

    /** Bluetooth is there (the caller then switches it on with enable). */
    fun isBluetoothEnabled(): Boolean = adapter != null

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun enable() {
        if (adapter != null && !adapter.isEnabled) adapter.enable()
    }

    fun setConnectCallback(callback: ConnectCallback?) {
        connectCallback = callback
    }

    fun connectDevice(address: String?, callback: ConnectCallback) {
        connectCallback = callback
    }

    @SuppressLint("MissingPermission")
    fun startConnect(address: String?) {
        // An address already in the map is skipped, so a second call neither opens a second GATT
        // nor replaces the first.
        if (address == null || adapter == null || gatts.containsKey(address)) return
        // autoConnect false makes a direct connection attempt instead of waiting in the background
        // for the device.
        gatts[address] = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback)
    }

    @SuppressLint("MissingPermission")
    fun disconnect(address: String?) {
        // Removing the entry first lets startConnect connect this address again later, and close
        // frees the GATT client.
        gatts.remove(address)?.run {
            disconnect()
            close()
        }
    }

    fun disconnectAll() {
        // The keys are copied first because disconnect removes entries from the map being walked.
        gatts.keys.toList().forEach { disconnect(it) }
    }

    companion object {
        const val SCAN_PERIOD_MS = 10_000L

        /**
         * Volatile, so the unlocked read in getInstance sees an instance that another thread has
         * fully published.
         */
        @Volatile
        private var instance: BleScanner? = null

        /** The instance of this application (a new application context, as in tests, gets its own). */
        fun getInstance(context: Context): BleScanner =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                // Checked again under the lock so two threads that both missed the fast path
                // create only one instance; an instance holding another application context is
                // replaced.
                instance?.takeIf { it.context === context.applicationContext }
                    ?: BleScanner(context.applicationContext).also { instance = it }
            }

        /** getInstance under the name the step test calls it by. */
        fun get(context: Context): BleScanner = getInstance(context)
    }
}
