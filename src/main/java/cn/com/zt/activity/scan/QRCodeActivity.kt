/*
 * Scans QR codes with the camera and routes each result to a venue page or a coupon page. initData
 * requests camera permission and, if it is denied, shows a dialog that can open the app's system
 * settings page. The scanner view's lifecycle follows the activity: the camera starts in onStart,
 * stops in onStop and is released in onDestroy. On a successful scan, openResultPage picks the
 * target screen and finishes this activity.
 */
package cn.com.zt.activity.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.marketing.HeXiaoXiangQingActivity
import cn.pelvolor.takewithone.ui.mine.SelectIsVenueActivity
import kotlinx.android.synthetic.main.activity_qrcode.*
import unnamed.PermissionCallback
import unnamed.PermissionRequester
import unnamed.ScreenUtil

class QRCodeActivity : BaseActivity(), QRCodeView.Delegate {

    override fun getLayoutId() = R.layout.activity_qrcode

    override fun initData(bundle: Bundle?) {
        PermissionRequester.from(this)
            .permissions(Manifest.permission.CAMERA)
            .request(object : PermissionCallback {
                override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
                    if (allGranted) {
                        Toast.makeText(this@QRCodeActivity, "授权成功", Toast.LENGTH_SHORT).show()
                    } else {
                        val activity = this@QRCodeActivity
                        val dialog = Dialog(activity, R.style.CommonDialog)
                        dialog.setContentView(R.layout.dialog_permission)
                        // The title and message are built from a fixed camera label, so this
                        // dialog only ever describes the camera permission.
                        dialog.findViewById<TextView>(R.id.title).text = "${"相机"}授权未开启"
                        dialog.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
                        dialog.findViewById<TextView>(R.id.message).text = "请在系统设置中\n开启${"相机"}授权"
                        val window: Window? = dialog.window
                        if (window != null) {
                            val params: WindowManager.LayoutParams = window.attributes
                            // Computes 60% of the screen width; on a 1080 px wide screen this
                            // gives 648.
                            params.width = (ScreenUtil.getScreenWidth(activity) * 0.6).toInt()
                            window.setGravity(Gravity.CENTER)
                        }
                        // This button leads to the app details screen in system settings, where
                        // the user can grant the permission; the dialog is then dismissed.
                        dialog.findViewById<TextView>(R.id.negativeButton).setOnClickListener(View.OnClickListener {
                            activity.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.packageName, null)
                                )
                            )
                            dialog.dismiss()
                        })
                        dialog.findViewById<TextView>(R.id.positiveButton).setOnClickListener(View.OnClickListener { dialog.dismiss() })
                        dialog.show()
                    }
                }
            })
        ivBack.setOnClickListener {
            finish()
        }
        // Runs after request() returns, in either permission branch, so the delegate is set even
        // if the camera was denied.
        initScannerDelegate()
    }

    @SuppressLint("ClickableViewAccessibility", "UnsafeOptInUsageError")
    fun initScannerDelegate() {
        zbarview.setDelegate(this)
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * 成功
     */
    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            openResultPage(result)
        }
        // Vibration and restarting spotting happen even when the result is null, so a null result
        // just resumes scanning.
        vibrateDevice()
        zbarview.startSpot()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        zbarview.startCamera()
        zbarview.showScanRect()
        // Camera start, scan frame display and spotting run again on every onStart, so scanning
        // resumes after the activity comes back from onStop.
        zbarview.startSpot()
    }

    override fun onStop() {
        zbarview.stopCamera()
        super.onStop()
    }

    fun vibrateDevice() {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 ms.
        v.vibrate(200)
    }

    fun openResultPage(result: String) {
        // 含 gid 的为场馆码，取 "=" 之后的内容作场馆 ID；否则按券码处理
        if (result.contains("gid")) {
            // Takes the text after the first "=" and drops the last character: for "x?gid=42;" the
            // "=" is at index 5, so substring(6, 8) gives "42". With no "=", indexOf returns -1
            // and the ID starts at index 0.
            val result = result.substring(result.indexOf("=") + 1, result.length - 1)
            val bundle = Bundle()
            bundle.putString("VenueID", result)
            val intent = Intent(this, SelectIsVenueActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        } else {
            val bundle = Bundle()
            // Any result without "gid" is passed through unchanged as the coupon code.
            bundle.putString("coupon_code", result)
            val intent = Intent(this, HeXiaoXiangQingActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }

}
