/*
 * Screen that sends the user to system settings so the app can keep running in the background. On
 * start, from API 23, it styles the battery button grey or pink depending on whether the app is
 * already exempt from battery optimizations. The background button checks the manufacturer with
 * AutoStartPermissionHelper and opens that vendor's auto-start screen. Where a vendor has several
 * possible screens, it tries each in turn inside nested try/catch. The battery button leads to
 * requestIgnoreBatteryOptimization, and the no-limit button works only on Xiaomi.
 */
package cn.pelvolor.takewithone.ui.mine

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.AutoStartPermissionHelper

@SuppressLint("Assert")
class ExerciseSetActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_exercise_set

    override fun initData(savedInstanceState: Bundle?) {
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices keep the
        // button's layout styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // Already exempt: the button is shown greyed out, since there is nothing left to
            // grant.
            if (pm.isIgnoringBatteryOptimizations(packageName)
            ) {
                // The later setOnClickListener on this view makes it clickable again. A tap then
                // reaches requestIgnoreBatteryOptimization, which does nothing when the app is
                // already exempt.
                findViewById<TextView>(R.id.tvBatterySet).isClickable=false
                findViewById<TextView>(R.id.tvBatterySet)
                        .setBackgroundResource(R.drawable.bg_exercise_set_off)
                findViewById<TextView>(R.id.tvBatterySet).setTextColor(
                        Color.parseColor("#a5a5a5")
                )
            }else{
                findViewById<TextView>(R.id.tvBatterySet).isClickable=true
                findViewById<TextView>(R.id.tvBatterySet)
                        .setBackgroundResource(R.drawable.bg_exercise_set_on)
                findViewById<TextView>(R.id.tvBatterySet).setTextColor(
                        Color.parseColor("#ff759d")
                )
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvBackgroundSet).setOnClickListener {
            // Branches are checked top to bottom and the first matching manufacturer wins. A
            // device matching none of them gets no reaction to the tap.
            when {
                AutoStartPermissionHelper.isXiaomi() -> AutoStartPermissionHelper.startComponent(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity", this
                )
                // Huawei: if opening the first activity throws, the older boot-start activity is
                // tried instead.
                AutoStartPermissionHelper.isHuawei() -> try {
                    AutoStartPermissionHelper.startComponent(
                            "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui" +
                            ".StartupNormalAppListActivity", this)
                } catch (e: Exception) {
                    AutoStartPermissionHelper.startComponent(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", this
                    )
                }
                AutoStartPermissionHelper.isVivo() -> AutoStartPermissionHelper
                        .openAppSettings("com.iqoo.secure", this)
                // Oppo: four package names are tried in order, each only if the previous attempt
                // threw. An exception from the last one is not caught here.
                AutoStartPermissionHelper.isOppo() -> try {
                    AutoStartPermissionHelper
                            .openAppSettings("com.coloros.phonemanager", this)
                } catch (e1: Exception) {
                    try {
                        AutoStartPermissionHelper.openAppSettings(
                                "com.oppo.safe",this
                        )
                    } catch (e2: Exception) {
                        try {
                            AutoStartPermissionHelper.openAppSettings(
                                    "com.coloros.oppoguardelf", this
                            )
                        } catch (e3: Exception) {
                            AutoStartPermissionHelper.openAppSettings(
                                    "com.coloros.safecenter",this
                            )
                        }

                    }
                }
                AutoStartPermissionHelper.isMeizu() -> AutoStartPermissionHelper
                        .openAppSettings("com.meizu.safe", this)
                // Samsung: the "_cn" package is tried first, and the plain package if that throws.
                AutoStartPermissionHelper.isSamsung() -> try {
                    AutoStartPermissionHelper
                            .openAppSettings("com.samsung.android.sm_cn", this)
                } catch (e: Exception) {
                    AutoStartPermissionHelper
                            .openAppSettings("com.samsung.android.sm", this)
                }
                AutoStartPermissionHelper.isLetv() -> AutoStartPermissionHelper
                        .startComponent(
                                "com.letv.android.letvsafe",
                                "com.letv.android.letvsafe.AutobootManageActivity", this
                        )
                AutoStartPermissionHelper.isSmartisan() -> AutoStartPermissionHelper
                        .openAppSettings("com.smartisanos.security", this)
            }
        }

        findViewById<TextView>(R.id.tvBatterySet).setOnClickListener {
            // The request is only possible from API 23, so on older devices the tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestIgnoreBatteryOptimization()
            }
        }

        // Manufacturers other than Xiaomi get a toast instead of a settings screen.
        findViewById<TextView>(R.id.tvNoLimitSet).setOnClickListener { if(AutoStartPermissionHelper.isXiaomi()){
            AutoStartPermissionHelper.startComponent("com.miui.powerkeeper","com.miui.powerkeeper.ui.HiddenAppsConfigActivity", this, true)
        }
        else{
            Toast.makeText(this, "此机型暂不支持此功能", Toast.LENGTH_SHORT).show()
        }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun requestIgnoreBatteryOptimization() {
        try {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The system request dialog is only opened while the app is not yet exempt.
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                // Lint flags this intent under "BatteryLife", and the annotation silences that
                // warning for this variable.
                @SuppressLint("BatteryLife")
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:$packageName")
                // Any exception, for example when no activity handles the intent, is swallowed, so
                // the tap then has no visible effect.
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }
}
