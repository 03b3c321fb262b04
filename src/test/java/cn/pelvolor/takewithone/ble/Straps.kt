package cn.pelvolor.takewithone.ble

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

/**
 * The heart-rate straps of a test. The straps are devices and are not rebuilt: Android's own
 * Bluetooth shadows carry what a strap sends, and BleService's own code parses and broadcasts it.
 *  - bluetoothOn(enabled): Bluetooth LE present (on or off) and the scan, connect and location permissions granted.
 *  - advertise(name, address): a strap in range that advertises the heart-rate service; a scan
 *    running now or started later finds it. Its name holds its serial, as the app reads it.
 *  - service(): a running BleService, whose binder also answers the app's bindService; a screen (or
 *    a test standing in for a training screen) calls its startBle to look for a strap.
 *  - connect(address): the strap takes BleService's connection: services found, notifications on.
 *  - heartRate(address, bpm, wide): a heart-rate measurement (0x2A37) notification, 8-bit or 16-bit.
 *  - battery(address, level): the strap answers BleService's battery-level (0x2A19) read.
 * Each call runs the main looper, so what BleService broadcasts reaches the screens.
 */
object Straps {
    private val HR_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
    private val HR_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
    private val BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
    private val BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
    private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = app.getSystemService(BluetoothManager::class.java).adapter

    fun bluetoothOn(enabled: Boolean = true) {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(enabled)
    }

    fun advertise(name: String, address: String): BluetoothDevice {
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        val text = name.toByteArray()
        // flags, the complete list of 16-bit services (0x180D), the complete local name
        val record = ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, 3, 3, 0x0D, 0x18, (text.size + 1).toByte(), 9) + text)
        val result = ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.activeScans.toList().forEach { scan ->
            val filters = scan.scanFilters()
            val callback = scan.scanCallback() ?: return@forEach
            if (filters.isNullOrEmpty() || filters.any { it.matches(result) })
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }
        ShadowLooper.idleMainLooper()
        return device
    }

    fun service(): BleService.BleBinder {
        val binder = Robolectric.buildService(BleService::class.java).create().get().onBind(Intent()) as BleService.BleBinder
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), binder)
        return binder
    }

    fun connect(address: String): BluetoothGatt {
        val gatt = gatt(address)
        val measurement = BluetoothGattCharacteristic(HR_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        measurement.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        val heartRate = BluetoothGattService(HR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        heartRate.addCharacteristic(measurement)
        val battery = BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        battery.addCharacteristic(BluetoothGattCharacteristic(BATTERY_LEVEL,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ))
        shadowOf(gatt).addDiscoverableService(heartRate)
        shadowOf(gatt).addDiscoverableService(battery)
        shadowOf(gatt).allowCharacteristicNotification(measurement)
        shadowOf(gatt).notifyConnection(address)
        ShadowLooper.idleMainLooper()
        return gatt
    }

    @Suppress("DEPRECATION")
    fun heartRate(address: String, bpm: Int, wide: Boolean = bpm > 255, gatt: BluetoothGatt = gatt(address)) {
        val bytes = if (wide) byteArrayOf(1, bpm.toByte(), (bpm shr 8).toByte()) else byteArrayOf(0, bpm.toByte())
        val measurement = gatt.getService(HR_SERVICE).getCharacteristic(HR_MEASUREMENT)
        measurement.value = bytes
        // as the system (Android 13+) hands a notification over: once, in the form with the value,
        // whose default hands it on to the older form
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, bytes)
        ShadowLooper.idleMainLooper()
    }

    @Suppress("DEPRECATION")
    fun battery(address: String, level: Int) {
        val gatt = gatt(address)
        val characteristic = gatt.getService(BATTERY_SERVICE).getCharacteristic(BATTERY_LEVEL)
        characteristic.value = byteArrayOf(level.toByte())
        shadowOf(gatt).readIncomingCharacteristic(characteristic)
        ShadowLooper.idleMainLooper()
    }

    private fun gatt(address: String): BluetoothGatt = shadowOf(adapter.getRemoteDevice(address)).bluetoothGatts.last()
}
