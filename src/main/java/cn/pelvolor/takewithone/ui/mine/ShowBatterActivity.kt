/*
 * Lists the venue's heart-rate devices and fills in each one's battery as BleService reports it.
 * initData registers the battery receiver first, then loads the venue's devices and marks each one
 * status 1. Each ACTION_BATTERY broadcast is matched to devices by address or by serial inside the
 * Bluetooth name. A match takes the broadcast's address, the battery read as hexadecimal, and
 * status 3. The receiver is unregistered in onDestroy.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.HeartDeviceBean
import kotlinx.coroutines.launch
import unnamed.BatteryDeviceAdapter
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * 手环电量：the venue's heart-rate devices with their battery level. The devices come from the
 * venue; each one shows "查找中..." until a BleService battery broadcast for it (its serial in the
 * strap's Bluetooth NAME, or its ADDRESS once known) brings its BATTERY (hexadecimal, as MineFragment
 * reads it).
 */
class ShowBatterActivity : BaseActivity() {

    /**
     * The adapter's data, changed in place by both the load and the receiver; the receiver changes
     * it only inside runOnUiThread.
     */
    val devices = mutableListOf<HeartDeviceBean>()
    /**
     * Lazy, so the adapter is built on first use in initData, after the activity exists.
     */
    private val adapter by lazy { BatteryDeviceAdapter(arrayOf(R.layout.item_battery_device), devices, this) }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action != BleService.ACTION_BATTERY) return
            val address = intent.getStringExtra("ADDRESS")
            val name = intent.getStringExtra("NAME").orEmpty()
            val battery = intent.getStringExtra("BATTERY")
            // A broadcast without a battery value changes nothing.
            if (battery.isNullOrEmpty()) return
            runOnUiThread {
                devices.forEachIndexed { index, device ->
                    if (device.address == address || (!device.sn.isNullOrEmpty() && name.contains(device.sn!!))) {
                        // The address is kept so later broadcasts for this device match even if
                        // their name lacks the serial.
                        device.address = address
                        // The value is hexadecimal: "64" gives 100 and "1E" gives 30; a non-hex
                        // string throws NumberFormatException.
                        device.curPecent = battery.toInt(16)
                        // Status 3 replaces the 1 set at load, marking a device whose battery has
                        // arrived.
                        device.status = 3
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_show_batter

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        val rvContent = findViewById<RecyclerView>(R.id.rvContent)
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.adapter = adapter
        // The broadcasts come from this app only (BleService).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a registration flag is required; RECEIVER_NOT_EXPORTED accepts only
            // broadcasts from this app.
            registerReceiver(receiver, IntentFilter(BleService.ACTION_BATTERY), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, IntentFilter(BleService.ACTION_BATTERY))
        }

        // Without a venue nothing is loaded: the receiver stays registered and the list stays
        // empty.
        val venue = APP.getInstance().venue ?: return
        launch {
            showProgressDialog()
            when (val result = RepositoryLocator.getVenueRepository().getHeartDevices(venue.id.toString(), 1, 100)) {
                is Result.Success -> {
                    devices.clear()
                    // Every device is searched for until its battery broadcast arrives.
                    result.data.forEach { it.status = 1 }
                    devices.addAll(result.data)
                    adapter.notifyDataSetChanged()
                }
                else -> {
                    Toast.makeText(this@ShowBatterActivity, "设备获取失败", Toast.LENGTH_SHORT).show()
                }
            }
            // Reached after both branches, so the progress dialog closes once the request returns
            // either way.
            hideProgressDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }
}
