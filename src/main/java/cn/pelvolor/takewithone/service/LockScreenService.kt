/*
 * Turns a screen-off event into a lock screen while a training session is running, and keeps the
 * BLE service bound for that session. A registered receiver handles two actions: the app's
 * start-train broadcast and screen-off. The start-train broadcast sets the shared training flag
 * from its extra, and when the flag is true it binds BleService. Screen-off then launches
 * LockScreenActivity only while the flag is true. The same flag tells the connection whether to
 * restart and rebind the BLE service after it drops. onDestroy undoes both the registration and
 * the binding.
 */
package cn.pelvolor.takewithone.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SCREEN_OFF
import android.content.Intent.ACTION_SCREEN_ON
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.ui.LockScreenActivity

class LockScreenService : Service() {

    /**
     * Changed only by the start-train broadcast; both the lock-screen launch and the reconnect
     * logic read it.
     */
    var training:Boolean = false

    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_SCREEN_OFF)
        intentFilter.addAction(ACTION_SCREEN_ON)
        intentFilter.addAction(BleService.ACTION_START_TRAIN)
        // Screen on/off broadcasts reach only receivers registered in code, so this receiver lives
        // as long as the service does.
        // Screen on/off come from the system and ACTION_START_TRAIN from this app, so the receiver
        // need not be exported (Android 13+ asks to say so).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(screenReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(screenReceiver)
        try {
            unbindService(bleConnection)
        } catch (e: IllegalArgumentException) {
            // the BLE service was never bound
        }
    }


    private var screenReceiver: BroadcastReceiver = object:BroadcastReceiver() {
        override fun onReceive(context:Context, intent:Intent?) {
            if (intent != null) {
                // Kotlin's == compares string contents. A screen-off event while not training is
                // ignored.
                if (intent.getAction() == ACTION_SCREEN_OFF && training) {
                    val lockScreenIntent = Intent(context, LockScreenActivity::class.java);
                    // NEW_TASK is needed because the receiver's context is not an activity, and
                    // EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
                    lockScreenIntent.addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockScreenIntent);
                }else if (intent.getAction().equals(BleService.ACTION_START_TRAIN)){
                    // A missing extra reads as false. A false value only clears the flag; the
                    // binding made earlier stays until onDestroy.
                    training = intent.getBooleanExtra("IsStartTrain",false);
                    if (training){
                        val bindIntent = Intent(this@LockScreenService, BleService::class.java);
                        // BIND_AUTO_CREATE creates BleService if it is not already running.
                        bindService(bindIntent, bleConnection, BIND_AUTO_CREATE);
                    }
                }
            }
        }
    }

    var bleConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {

        }

        // The system calls this when the bound service's process is lost, not after unbindService,
        // so the reconnect runs only for unexpected drops during training.
        override fun onServiceDisconnected(name: ComponentName?) {
            if (training){
                //bindservice如果服务未创建，Bindservice首先会 启动service
                val intent = Intent(this@LockScreenService, BleService::class.java);
                startService(intent);
                //重新绑定蓝牙服务
                val bindIntent = Intent(this@LockScreenService, BleService::class.java);
                bindService(bindIntent, this, BIND_AUTO_CREATE);
            }

        }
    }
}
