package cn.pelvolor.takewithone.ui.train

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleDeviceBean

/**
 * The running training card: heart rate, intensity arc and zone, kilocalories and points, and the
 * strap's battery, all fed by BleService broadcasts through TrainReceiver.
 */
class TrainActivity : BaseActivity() {

    /** Highest heart rate seen in this session. */
    var sessionSeconds = 0
    /** Running total of points (cle). */
    var targetValue = 0f
    /** Running total of kilocalories (ck). */
    var currentValue = 0f
    var trainingStarted = false
    var selectedDevice: BleDeviceBean? = null

    private val receiver = TrainReceiver(this)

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
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
