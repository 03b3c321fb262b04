/*
 * Shows a titled web page in a WebView and lets that page hand back base64 images, which are
 * written as PNG files to shared storage. initData reads the TITLE extra, sets up the WebView and
 * its script bridge, and picks a background and address by matching the title against four fixed
 * strings; the SID and UID extras fill in the two report addresses. The page calls downPic through
 * the bridge named android. Depending on the API level and the grants held, downPic either starts
 * a storage-access request or saves on a worker thread, then posts a toast and a media scan back
 * through handler. A refused runtime request comes back in onRequestPermissionsResult, which shows
 * an explanation dialog, and the lifecycle overrides pass pause, resume and destroy on to the
 * WebView.
 */
package cn.pelvolor.takewithone.base

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.R

import java.io.File
import java.io.FileOutputStream

import unnamed.PermissionDialogClickListener
import unnamed.ScreenUtil

class WebActivity : BaseActivity() {
    /**
     * Created lazily on the first findView call and keyed by view id; a null entry counts as a
     * miss, so an id that resolves to no view is looked up again on every call.
     */
    private var viewCache:HashMap<Int, View?>?=null
    // looks views up once and keeps them by id
    fun findView(id:Int): View? {
        if (viewCache == null){
            viewCache = HashMap<Int, View?>()
        }
        var ret = viewCache!![id]
        // A cached null also lands here, so only views that were actually found are reused from
        // the map.
        if (ret==null){
            ret = findViewById(id)
            viewCache!![id] = ret
        }
        return ret
    }
    /**
     * Created while the activity is being constructed on the main thread, so it posts to the main
     * looper; downPic's worker threads use it to get back to the UI thread for the toast and the
     * scan.
     */
    val handler = Handler()

    /**
     * Registered for page scripts as the object android in initData. Its methods run on a WebView
     * background thread, not the UI thread, so any UI work goes through handler.
     */
    inner class JsInterface(val activity: WebActivity, val handler: Handler) {
        // saves a base64 image from the page, asking for storage access first where needed
        @JavascriptInterface
        fun downPic(base64Data: String) {
                // There are three paths by API level. From R the app needs all-files access, from
                // M it needs the two storage runtime permissions, and below M it has storage
                // access from install. In the first two paths a missing grant only starts the
                // request and returns, so this image is not saved and the page must call downPic
                // again once access is granted.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if (!Environment.isExternalStorageManager()) {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:" + activity.packageName)
                        // The result of this settings screen is not handled here;
                        // onRequestPermissionsResult only sees the runtime request in the M
                        // branch, which uses the same request code 1024.
                        activity.startActivityForResult(intent, 1024)
                    }else{
                        val thread: Thread = object : Thread() {
                            override fun run() {
                                try {
                                    // Files go under take/pic/ at the root of external storage;
                                    // mkdirs also creates any missing parent folders.
                                    val dirName: String = Environment.getExternalStorageDirectory().path + File.separator + "take/pic/"
                                    val file = File(dirName)
                                    if (!file.exists()) {
                                        file.mkdirs()
                                    }

                                    // Input that is not valid base64 throws
                                    // IllegalArgumentException, which the catch below absorbs, so
                                    // nothing is written and no toast appears.
                                    val bitmapArray: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
                                    // The name is the current time in milliseconds, e.g. 1234
                                    // gives 1234.png. Two saves in the same millisecond get the
                                    // same name, and the later write replaces the earlier file.
                                    val fileName: String = java.lang.String.valueOf(System.currentTimeMillis()) + ".png"

                                    val appDir = File(file.path, fileName)
                                    val  fos = FileOutputStream(appDir)
                                    fos.write(bitmapArray)
                                    fos.close()


                                    //发送一条广播通知文件发生变化
                                    handler.post(object : Runnable {
                                        // Runs on the main thread through handler, where a Toast
                                        // can be shown.
                                        override fun run() {
                                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show()
                                            //联系系统刷新相册中的照片
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                // On KITKAT and later the file itself is scanned,
                                                // and when the scanner reports its content uri a
                                                // scan broadcast is also sent for it. Older releases
                                                // broadcast ACTION_MEDIA_MOUNTED for the folder
                                                // instead.
                                                MediaScannerConnection.scanFile(activity, arrayOf(appDir.getAbsolutePath()), null
                                                ) { path, uri ->
                                                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    scanIntent.data = uri
                                                    // sendBroadcast here resolves to the enclosing
                                                    // WebActivity.
                                                    sendBroadcast(scanIntent)
                                                }
                                            } else {
                                                sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(appDir.parent).absoluteFile)))
                                            }
                                        }
                                    })
                                } catch (e: Exception) {
                                }
                            }
                        }
                        // The file I/O runs on this thread, so downPic returns at once without
                        // waiting for the save to finish.
                        thread.start()
                    }
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both storage permissions must be granted. If either one is missing, both are
                    // requested together, and the answer arrives in onRequestPermissionsResult
                    // with code 1024.
                    if ( ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1024
                        )
                    } else {
                        // Same save steps as the R branch: decode, write a PNG named by
                        // milliseconds, then show the toast and scan on the main thread.
                        val thread: Thread = object : Thread() {
                            override fun run() {
                                try {
                                    val dirName: String = Environment.getExternalStorageDirectory().path + File.separator + "take/pic/"
                                    val file = File(dirName)
                                    if (!file.exists()) {
                                        file.mkdirs()
                                    }

                                    val bitmapArray: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
                                    val fileName: String = java.lang.String.valueOf(System.currentTimeMillis()) + ".png"

                                    val appDir = File(file.path, fileName)
                                    val  fos = FileOutputStream(appDir)
                                    fos.write(bitmapArray)
                                    fos.close()


                                    //发送一条广播通知文件发生变化
                                    handler.post(object : Runnable {
                                        override fun run() {
                                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show()
                                            //联系系统刷新相册中的照片
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                MediaScannerConnection.scanFile(activity, arrayOf(appDir.getAbsolutePath()), null
                                                ) { path, uri ->
                                                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    scanIntent.data = uri
                                                    sendBroadcast(scanIntent)
                                                }
                                            } else {
                                                sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(appDir.parent).absoluteFile)))
                                            }
                                        }
                                    })
                                } catch (e: Exception) {
                                }
                            }
                        }
                        thread.start()
                    }
                } else {
                    // Below M no runtime check is made, and the save runs straight away with the
                    // same steps.
                    val thread: Thread = object : Thread() {
                        override fun run() {
                            try {
                                val dirName: String = Environment.getExternalStorageDirectory().path + File.separator + "take/pic/"
                                val file = File(dirName)
                                if (!file.exists()) {
                                    file.mkdirs()
                                }

                                val bitmapArray: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
                                val fileName: String = java.lang.String.valueOf(System.currentTimeMillis()) + ".png"

                                val appDir = File(file.path, fileName)
                                val  fos = FileOutputStream(appDir)
                                fos.write(bitmapArray)
                                fos.close()


                                //发送一条广播通知文件发生变化
                                handler.post(object : Runnable {
                                    override fun run() {
                                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show()
                                        //联系系统刷新相册中的照片
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            MediaScannerConnection.scanFile(activity, arrayOf(appDir.getAbsolutePath()), null
                                            ) { path, uri ->
                                                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                scanIntent.data = uri
                                                sendBroadcast(scanIntent)
                                            }
                                        } else {
                                            sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(appDir.parent).absoluteFile)))
                                        }
                                    }
                                })
                            } catch (e: Exception) {
                            }
                        }
                    }
                    thread.start()
                }
        }
    }
    /**
     * Layout that supplies the ids findView resolves: tvTitle, ivBack, wvContent and clRoot.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    /**
     * The TITLE extra sets both the header text and which of four branches loads a page. A title
     * that matches none of them leaves the WebView with nothing loaded.
     */
    override fun initData(savedInstanceState: Bundle?) {
        (findView(R.id.tvTitle) as TextView).setText(intent.getStringExtra("TITLE"))
        (findView(R.id.ivBack) as ImageView).setOnClickListener {
            finish()
        }
        (findView(R.id.wvContent) as WebView).getSettings().setJavaScriptEnabled(true)
        (findView(R.id.wvContent) as WebView).addJavascriptInterface(JsInterface(this, handler),"android");

        val settings = (findView(R.id.wvContent) as WebView).getSettings()
        // 设置可以访问文件
        settings.allowFileAccess = true
        // Together with loadWithOverviewMode, pages are laid out at their viewport width and
        // zoomed out to fit the screen. Pinch zoom stays on while the on-screen zoom buttons are
        // hidden.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        // Loads skip the cache and go to the network, so each visit fetches the page afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置JS可以直接打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 设置自动下载图片
        settings.loadsImagesAutomatically = true
        // 设置默认字符集
        settings.defaultTextEncodingName = "utf-8"
        // Network images are allowed to load, in line with loadsImagesAutomatically above.
        settings.setBlockNetworkImage(false);
        // Mixed content mode exists only from LOLLIPOP. Compatibility mode lets a secure page load
        // some insecure subresources, as older WebViews did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // In Kotlin, == compares the strings by content and is false for a null extra, so a
        // missing TITLE matches no branch.
        if ("用户协议" == intent.getStringExtra("TITLE")) {
            (findView(R.id.clRoot) as ConstraintLayout).setBackgroundColor(
                Color.parseColor( "#41413E"))
            (findView(R.id.wvContent) as WebView).setBackgroundColor(Color.parseColor( "#30302F"))
            (findView(R.id.wvContent) as WebView).loadUrl("https://app.example/static/pages/android_agree.html")
        } else if ( "运动报表分享页" == intent.getStringExtra("TITLE")) {
            (findView(R.id.clRoot) as ConstraintLayout).setBackgroundColor(
                Color.parseColor( "#41413E"))
            (findView(R.id.wvContent) as WebView).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_web)
            );
            // Built from the SID string extra and the UID int extra. For example, SID abc and UID
            // 7 give a path ending in /result/abc/7/; a missing UID becomes 0, and a missing SID
            // becomes the text null.
            val url =
                "https://app.example/wxshare/?ispt=1&isAndroid=1/#/result/" + intent.getStringExtra(
                    "SID"
                ) + "/" + intent.getIntExtra("UID", 0) + "/"
            (findView(R.id.wvContent) as WebView).loadUrl(url)

        } else if ("台阶测试" == intent.getStringExtra("TITLE")){
            (findView(R.id.clRoot) as ConstraintLayout).setBackgroundColor(
                Color.parseColor( "#41413E"))
            (findView(R.id.tvTitle) as TextView).text = "运动报表分享页"
            (findView(R.id.wvContent) as WebView).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_web1)
            );
            // Uses the same SID and UID pattern under the steptest path. This branch also replaces
            // the header text with the share-report title, so the screen reads the same as the
            // previous branch.
            val url =
                "https://app.example/wxshare/#/steptest/" + intent.getStringExtra(
                    "SID"
                ) + "/" + intent.getIntExtra("UID", 0) + "/"
            (findView(R.id.wvContent) as WebView).loadUrl(url)
        }else if ( "隐私协议" == intent.getStringExtra("TITLE")) {
            (findView(R.id.clRoot) as ConstraintLayout).setBackgroundColor(
                Color.parseColor( "#41413E"))
            (findView(R.id.wvContent) as WebView).setBackgroundColor(Color.parseColor( "#30302F"))
            (findView(R.id.wvContent) as WebView).loadUrl("https://app.example/static/pages/android_policy.html")
        }
    }

    /**
     * The WebView is destroyed after super returns; findView still hands it back from the cache at
     * this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        (findView(R.id.wvContent) as WebView).destroy()
    }

    /**
     * Passing pause on lets the WebView suspend its own work while the activity is hidden;
     * onResume below restarts it.
     */
    override fun onPause() {
        super.onPause()
        (findView(R.id.wvContent) as WebView).onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only code 1024, the storage request from downPic, is handled. Any denied entry in the
        // results shows the dialog, while a full grant shows nothing, and the page has to call
        // downPic again to save.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1024) {
            if (grantResults.contains(PERMISSION_DENIED)) {
                // Dialog telling the user that storage access is off and must be turned on in
                // system settings.
                val dialog =
                    Dialog(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                dialog.setContentView(cn.pelvolor.takewithone.R.layout.dialog_permissiondesc)
                (dialog.findViewById(cn.pelvolor.takewithone.R.id.tvLabel) as TextView).setText(
                    "存储" + "授权未开启"
                )
                (dialog.findViewById(cn.pelvolor.takewithone.R.id.tvPermissionDesc) as TextView).setVisibility(
                    View.VISIBLE
                )
                (dialog.findViewById(cn.pelvolor.takewithone.R.id.tvPermissionDesc) as TextView).setText(
                    "请在系统设置中\n" +
                            "开启" + "存储" + "授权"
                )
                val dialogWindow: Window? = dialog.getWindow()
                if (dialogWindow != null) {
                    val lp: WindowManager.LayoutParams = dialogWindow.getAttributes()
                    // Sets the width field to 60 percent of the screen width reported by
                    // ScreenUtil, e.g. 1080 pixels gives 648.
                    lp.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt() // 宽度
                    dialogWindow.setGravity(Gravity.CENTER)
                }

                (dialog.findViewById(cn.pelvolor.takewithone.R.id.tvCancel) as TextView).setOnClickListener(
                    PermissionDialogClickListener(this, dialog))
                (dialog.findViewById(cn.pelvolor.takewithone.R.id.tvToSet) as TextView).setOnClickListener {
                    // This button only dismisses the dialog.
                    dialog.dismiss()
                }

                dialog.show()

            }
        }
    }

    /**
     * Resumes the WebView that onPause paused.
     */
    override fun onResume() {
        super.onResume()
        (findView(R.id.wvContent) as WebView).onResume()
    }


}
