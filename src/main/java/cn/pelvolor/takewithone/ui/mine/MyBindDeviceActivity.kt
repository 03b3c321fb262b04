/*
 * Shows either the user's bound heart-rate bracelet or a brand picker for binding one, depending
 * on whether the launch intent carries both a device name and a serial number. initData fetches
 * the supported-device list once in a coroutine and keeps it in deviceListResponse, which
 * populateBrands, showModelPicker and showBoundPanel all read afterwards. Binding runs through a
 * chain of dialogs: model picker, permission checks, Bluetooth scan, then the binding dialog.
 * Success stores the name and serial and switches to the bound panel. Unbinding hides that panel
 * and rebuilds the brand rows.
 */
package cn.pelvolor.takewithone.ui.mine

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.getListData
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import unnamed.BluetoothScanDialog
import unnamed.BraceletBindingDialog
import unnamed.ImageSlideDialog
import unnamed.RepositoryLocator
import unnamed.TrainplanRepository
import unnamed.UnbindDialog

class MyBindDeviceActivity : BaseActivity() {

    /**
     * Current binding state; when both this and serialNumber are non-empty at start, the bound
     * panel is shown instead of the brand rows.
     */
    private var deviceName = ""
    private var serialNumber = ""
    /**
     * Stays null until fetchDeviceList returns; every reader goes through ?. so a null response
     * simply shows no brands, models or image.
     */
    private var deviceListResponse: TakeWithOneResponse<List<getListData>>? = null

    /**
     * Icons and names are parallel lists: entry i of each describes the same sub-device, and both
     * are handed together to ImageSlideDialog.
     */
    private val xiaomiIcons = mutableListOf<String>()
    private val xiaomiNames = mutableListOf<String>()
    private val huaweiIcons = mutableListOf<String>()
    private val huaweiNames = mutableListOf<String>()

    override fun getLayoutId(): Int = R.layout.activity_my_bind_device

    override fun initData(savedInstanceState: Bundle?) {
        // All spaces are removed from the passed name, e.g. "Mi Band 6" becomes "MiBand6".
        // showBoundPanel then compares this exact form with sub.name.
        deviceName = intent.getStringExtra("deviceName")?.replace(" ", "") ?: ""
        serialNumber = intent.getStringExtra("serialNumber") ?: ""

        // Both branches wait for the list, because the bound panel needs config_img and the brand
        // rows need the groups and sub-devices.
        launch {
            deviceListResponse = fetchDeviceList()
            if (deviceName.isNotEmpty() && serialNumber.isNotEmpty()) {
                showBoundPanel()
            } else {
                populateBrands()
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    private fun populateBrands() {
        // Cleared first because populateBrands runs again after unbinding; without this the model
        // lists would gain duplicate entries.
        xiaomiIcons.clear(); xiaomiNames.clear()
        huaweiIcons.clear(); huaweiNames.clear()

        findViewById<LinearLayout>(R.id.xiaomi).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.huawei).visibility = View.VISIBLE

        // Brands are matched by substring, and a group matching neither is skipped. If two groups
        // both contain "Xiaomi", the later one overwrites the row image and text, and both groups'
        // models go into the same lists.
        deviceListResponse?.data?.forEach { deviceGroup ->
            if (deviceGroup.brand.orEmpty().contains("Xiaomi")) {
                com.bumptech.glide.Glide.with(this)
                    .load(deviceGroup.icon)
                    .into(findViewById<ImageView>(R.id.xiaomi_image))
                findViewById<TextView>(R.id.xiaomi_text).text = deviceGroup.name
                deviceGroup.sub_devices.orEmpty().forEach { sub ->
                    xiaomiIcons.add(sub.icon.orEmpty())
                    xiaomiNames.add(sub.name.orEmpty())
                }
            } else if (deviceGroup.brand.orEmpty().contains("Huawei")) {
                com.bumptech.glide.Glide.with(this)
                    .load(deviceGroup.icon)
                    .into(findViewById<ImageView>(R.id.huawei_image))
                findViewById<TextView>(R.id.huawei_text).text = deviceGroup.name
                deviceGroup.sub_devices.orEmpty().forEach { sub ->
                    huaweiIcons.add(sub.icon.orEmpty())
                    huaweiNames.add(sub.name.orEmpty())
                }
            }
        }

        // The lambdas hold the same list objects that are cleared and refilled in place, so a
        // rebuilt list is seen without re-binding.
        findViewById<LinearLayout>(R.id.xiaomi).setOnClickListener {
            showModelPicker(xiaomiIcons, xiaomiNames)
        }
        findViewById<LinearLayout>(R.id.huawei).setOnClickListener {
            showModelPicker(huaweiIcons, huaweiNames)
        }
    }

    private fun showModelPicker(icons: List<String>, names: List<String>) {
        // The callback scans every group for sub-devices whose name equals the picked one. The
        // labeled returns leave the whole callback, so a missing permission stops the search after
        // one snackbar.
        ImageSlideDialog(this, icons, names, "请选择手环型号") { selectedName ->
            deviceListResponse?.data?.forEach { group ->
                group.sub_devices.orEmpty().forEach { sub ->
                    if (sub.name == selectedName) {
                        if (!checkLocationPermission(this)) {
                            showSnackbar("请检查该软件位置权限是否打开")
                            return@ImageSlideDialog
                        }
                        if (!checkBluetoothScanPermission(this)) {
                            showSnackbar("请检查该软件附近的设备权限是否打开")
                            return@ImageSlideDialog
                        }
                        // The scan is filtered by the sub-device's model. A false present flag
                        // ends here, and a null device with present true does nothing.
                        BluetoothScanDialog(this, sub.model.orEmpty()) { bluetoothDevice, present ->
                            if (!present) {
                                showSnackbar("请检查手机蓝牙权限是否打开")
                                return@BluetoothScanDialog
                            }
                            bluetoothDevice?.let { device ->
                                BraceletBindingDialog(this, device.name, sub.model.orEmpty()) { v ->
                                    // These two messages mean failure; any other result is the serial number
                                    if (v == "设备已被绑定" || v == "绑定失败，请重试") {
                                        showSnackbar(v)
                                    } else {
                                        // The stored name comes from the catalog entry, not from
                                        // the scanned Bluetooth name, so the image lookup in
                                        // showBoundPanel can match it.
                                        deviceName = sub.name.orEmpty()
                                        serialNumber = v
                                        // The brand rows are hidden so that only the bound panel
                                        // remains visible.
                                        findViewById<LinearLayout>(R.id.xiaomi).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.huawei).visibility = View.GONE
                                        showBoundPanel()
                                    }
                                }.show()
                            }
                        }.show()
                    }
                }
            }
        }.show()
    }

    private fun showBoundPanel() {
        findViewById<LinearLayout>(R.id.init).visibility = View.VISIBLE
        findViewById<TextView>(R.id.prompt).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.hint).visibility = View.VISIBLE
        findViewById<Button>(R.id.un_bind).visibility = View.VISIBLE

        findViewById<TextView>(R.id.device_name).text = deviceName
        findViewById<TextView>(R.id.device_name_serial).text = serialNumber
        findViewById<TextView>(R.id.prompt).text = "训练过程中如何使用${deviceName}进行心率检测?"
        findViewById<TextView>(R.id.open).text = "上课前：开启蓝牙广播"

        // Every sub-device named exactly deviceName loads into the same ImageView. With
        // duplicates, each later match starts a new load into that view.
        deviceListResponse?.data?.forEach { group ->
            group.sub_devices.orEmpty().forEach { sub ->
                if (sub.name == deviceName) {
                    com.bumptech.glide.Glide.with(this)
                        .load(sub.config_img)
                        .into(findViewById<ImageView>(R.id.device_image))
                }
            }
        }

        findViewById<Button>(R.id.un_bind).setOnClickListener {
            // On unbind, the callback hides the four bound-panel views and rebuilds the brand rows
            // from the already fetched list, without fetching it again.
            UnbindDialog(this, serialNumber) {
                findViewById<LinearLayout>(R.id.init).visibility = View.GONE
                findViewById<TextView>(R.id.prompt).visibility = View.GONE
                findViewById<LinearLayout>(R.id.hint).visibility = View.GONE
                findViewById<Button>(R.id.un_bind).visibility = View.GONE
                populateBrands()
            }.show()
        }
    }

    private suspend fun fetchDeviceList(): TakeWithOneResponse<List<getListData>> =
        RepositoryLocator.getRepository<TrainplanRepository>().getSupportThirdHrsensor()

    /**
     * Either fine or coarse location is enough to proceed to the scan.
     */
    private fun checkLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun checkBluetoothScanPermission(context: Context): Boolean {
        // BLUETOOTH_SCAN exists only from Android 12 (API 31). On older versions the check always
        // passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) ==
                    PackageManager.PERMISSION_GRANTED
        } else true
    }

    private fun showSnackbar(text: String) {
        val bar = Snackbar.make(findViewById<ViewGroup>(android.R.id.content), text, Snackbar.LENGTH_SHORT)
        val view = bar.view
        // The cast requires the snackbar view to have FrameLayout params. Setting gravity and
        // WRAP_CONTENT width centres a compact bar on screen instead of the default full-width
        // bottom bar.
        val lp = view.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT
        view.layoutParams = lp
        view.setBackgroundResource(R.drawable.baseline_add_circle_outline_24)
        // The text view is found by the Material library's snackbar_text id so its text can be
        // centred inside the narrowed bar.
        val tv = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        bar.show()
    }
}
