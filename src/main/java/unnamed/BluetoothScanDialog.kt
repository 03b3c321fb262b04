/*
 * A bottom-anchored dialog that runs a BLE scan through BleScanner and lists matching devices,
 * reporting the result through callback. onCreate builds the list and window and then starts the
 * scan. Scan results go through addDevice into the devices list, which the adapter reads directly.
 * Results are collected in 3-second windows, and when a result arrives after a window ends the
 * list is sorted by RSSI and redrawn. Tapping a row reports (device, true), while unavailable
 * Bluetooth or a scan exception reports (null, false), and every dismiss releases the scanner.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import unnamed.ResourceIds as ViewIds

class BluetoothScanDialog(
    context: Context,
    private var nameFilter: String,    //蓝牙设备过滤名，空的时候不过滤
    private val title :String = "搜索到的设备",
    private val callback: (dev: BluetoothDevice?, isFound: Boolean) -> Unit) : Dialog(context)
{
    // 使用 DeviceInfo 类来保存 BluetoothDevice 和它的 RSSI
    data class DeviceInfo(val device: BluetoothDevice, val rssi: Int)

    private lateinit var adapter: DeviceAdapter
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call
     * before the RecyclerView sees it.
     */
    private val devices = mutableListOf<DeviceInfo>()
    /**
     * Stays null until startScan runs, so a dismiss before scanning leaves the scanner untouched
     * through the safe call.
     */
    private var scanner: BleScanner? = null   //蓝牙扫描器

    // Adapter类，包含点击事件和带有 RSSI 的设备信息
    inner class DeviceAdapter(
        private val devices: List<DeviceInfo>,
        private val onClick: (BluetoothDevice) -> Unit
    ) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        inner class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameView: TextView = view.findViewById(R.id.device_name)
            val container: LinearLayout = view.findViewById(R.id.binding_bluetooth)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bluetooth_device, parent, false)
            return DeviceViewHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val deviceInfo = devices[position]
            // Devices without a name are shown by their address.
            holder.nameView.text = deviceInfo.device.name ?: deviceInfo.device.address
            holder.container.setOnClickListener { onClick(deviceInfo.device) }
        }

        override fun getItemCount(): Int = devices.size
    }

    private fun startScan(nameFilter: String) {
        // Both locals are captured by the scan callback: startTime marks the start of the current
        // 3-second window, and isFirstShow is true only during the first window.
        var startTime = System.currentTimeMillis()
        var isFirstShow = true

        // 获取蓝牙扫描器实例
        scanner = BleScanner.getInstance(context)
        // Stops any scan this instance may already have running before availability is checked.
        scanner?.stopScan()

        if (!BleScanner.getInstance(context).isAvailable())
        {
            //蓝牙不可用
            // 停止蓝牙LE设备扫描
            Handler(Looper.getMainLooper()).post {
                // Posted, so dismiss runs after the current main-thread work such as onCreate has
                // finished; the callback below fires before it.
                dismiss()
            };

            callback(null, false)
            return
        }

        scanner?.scan(object : BleScanner.ScanCallback {
            @SuppressLint("MissingPermission")
            override fun onScanResult(result: ScanResult) {
                val currentTime = System.currentTimeMillis()
                // 3 秒内只收集设备，之后排序并整体刷新列表
                if (currentTime - startTime < 3000) {
                    // This is a case-sensitive substring match, and a device with no name is
                    // matched as an empty name.
                    if ((result.device.name ?: "").contains(nameFilter)) {
                        addDevice(result.device, result.rssi, isFirstShow)
                    }
                } else {
                    startTime = System.currentTimeMillis()
                    // From now on, new devices are added silently and appear only at the next
                    // window refresh.
                    isFirstShow = false

                    // 扫描后根据 RSSI 排序设备
                    if (devices.size > 1){
                        devices.sortByDescending {
                            it.rssi  // 让 rssi 数值大的排在前面
                        }
                    }

                    // A full refresh is needed because later additions skipped notifyItemInserted
                    // and the sort has moved positions.
                    adapter.notifyDataSetChanged()  // 通知UI更新
                }
            }
        }, stopWhenFound = true)
    }

    @SuppressLint("MissingPermission")
    private fun addDevice(device: BluetoothDevice, rssi: Int, show: Boolean) {
        // 判断是否已经存在该设备
        val exists = devices.any { it.device.address == device.address }

        // 如果不存在，才添加到 devices
        if (!exists)
        {
            val deviceInfo = DeviceInfo(device, rssi)

            // 添加设备到列表
            devices.add(deviceInfo)

            // 如果 show 为 true，立即刷新UI，显示最新的设备
            if (show) {
                // The new item's position is the last index, matching the add just made.
                adapter.notifyItemInserted(devices.size - 1)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()

        // This runs on every dismiss path: row tap, unavailable Bluetooth, scan failure or outside
        // touch.
        scanner?.release()
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 让整个 Dialog 允许点击外部区域时关闭
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        val view = View.inflate(context, R.layout.dialog_bluetooth_scan, null)
        setContentView(view)

        view.findViewById<TextView>(ViewIds.tv_scanning_devices_list_title).text = title
        val recyclerView: RecyclerView = view.findViewById(ViewIds.rvContent)

        //初始换列表适配器
        adapter =  DeviceAdapter(devices) { device ->
            callback(device, true)
            // The callback receives the device before dismiss releases the scanner.
            dismiss()
        }

        //设置列表管理器
        recyclerView.layoutManager = LinearLayoutManager(context)
        //设置分割线
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        ContextCompat.getDrawable(context, R.drawable.bg_scan_divider)?.let {
            dividerItemDecoration.setDrawable(
                it
            )
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter

        // 设置 Window 属性
        window?.apply {
            val params = attributes
            params.gravity = Gravity.BOTTOM
            // The dialog spans the full screen width in pixels.
            params.width = this@BluetoothScanDialog.context.resources.displayMetrics.widthPixels
            params.height = WindowManager.LayoutParams.WRAP_CONTENT  // 自动适应内容高度
            attributes = params
            setBackgroundDrawableResource(R.drawable.bg_scan_dialog)  // 设置背景

            // 开始扫描
            try {
                // The scan is started last, after adapter is assigned, because adapter is lateinit
                // and the scan callbacks would throw if it were unset.
                startScan(nameFilter)
            }catch (e: Exception) {
                // Any exception while starting the scan reports failure first, then closes the
                // dialog on a later main-thread pass.
                callback(null, false)
                Handler(Looper.getMainLooper()).post {
                    dismiss()
                };
            }
        }
    }
}
