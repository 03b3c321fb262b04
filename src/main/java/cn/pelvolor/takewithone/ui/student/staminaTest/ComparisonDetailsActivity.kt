/*
 * Shows a poster comparing physical-test data for one record, and lets the user save it to the
 * gallery or share it through WeChatShare. On a normal visit, setWebView loads an H5 page for the
 * record id, screenshots it into the shared BitmapHolder.bitmap and shows the result in webImage.
 * When the isWXEntry preference is true, the image comes from APP.wxApi().bitmap instead. Share
 * mode, entered by generate or by a restored isWXEntry, makes leaving a plain finish. Otherwise
 * showPopBack asks first, and confirming deletes the record through del.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity

import kotlinx.android.synthetic.main.comparison_details_layout.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.Analytics
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity.DismissClickListener
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.ScreenUtil
import unnamed.ScreenshotUtil
import unnamed.SettingsClickListener
import unnamed.WeChatShare
import unnamed.wxApi
import unnamed.TrainplanRepository

/**
 * 体测对比详情页
 */
class ComparisonDetailsActivity : BaseActivity() {
    private val TAG = ComparisonDetailsActivity::class.java.simpleName
    /**
     * Record id read from the intent in initData; it is also used by del and in the H5 URL, so
     * initData must run before either.
     */
    private var airComId // 对比数据
            : Int? = null
    /**
     * True once the share buttons are shown; back and onBackPressed then finish directly instead
     * of opening the confirm pop.
     */
    private var wxEntry = false

    /**
     * Shared by every instance of this activity, so it holds the last poster captured or restored
     * by any of them. Being lateinit, it must be assigned (by capture or from wxApi) before
     * shareBitmap or a restored save path reads it.
     */
    companion object BitmapHolder {
        lateinit var bitmap: Bitmap
    }

    /**
     * Calls ScreenshotUtil.prepare() as a side effect each time the layout id is requested, before
     * returning it.
     */
    override fun getLayoutId(): Int {
            ScreenshotUtil.prepare()
            return R.layout.comparison_details_layout
        }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives -1, which then reaches both the delete request and the page URL as
        // the id.
        airComId = intent
            .getIntExtra("AirComId", -1)
        waitText.visibility = View.VISIBLE //加载时的提示信息
        // Modify discards this comparison: del() only launches the request, and finish() runs
        // without waiting for it.
        modify.setOnClickListener(View.OnClickListener {
            del()
            finish()
        })
        back.setOnClickListener(View.OnClickListener {
            if (wxEntry) {
                finish()
            } else {
                showPopBack()
            }
        })
        // Switches to share mode by hiding modify/generate and revealing the save and two share
        // buttons with their labels; the same block is repeated for the restored case below.
        generate.setOnClickListener(View.OnClickListener {
            wxEntry = true
            modify.visibility = View.GONE //修改按钮
            generate.visibility = View.GONE //生成新数据
            fh.visibility = View.VISIBLE //保存到手机
            fhText.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            wx.visibility = View.VISIBLE //分享朋友
            wxText.visibility = View.VISIBLE
            pyq.visibility = View.VISIBLE //分享朋友圈
            pyqText.visibility = View.VISIBLE
        })
        val sp = Analytics.preferences
        // Read once here; b is captured by all three click listeners, so it decides for the whole
        // screen whether a fresh screenshot is taken.
        val b = sp.getBoolean("isWXEntry", false)
        if (b) { //回到此页面带回来的数据
            wxEntry = true
            modify.visibility = View.GONE //修改按钮
            generate.visibility = View.GONE //生成新数据
            fh.visibility = View.VISIBLE //保存到手机
            fhText.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            wx.visibility = View.VISIBLE //分享朋友
            wxText.visibility = View.VISIBLE
            pyq.visibility = View.VISIBLE //分享朋友圈
            pyqText.visibility = View.VISIBLE
            waitText.visibility = View.GONE
            //读取保存好的图片
            bitmap = APP.wxApi().bitmap!!
            // The ImageView's height is set to the bitmap's pixel height, so a 1600-pixel-tall
            // poster gets a 1600-pixel-tall view.
            val layoutParams: ViewGroup.LayoutParams = webImage.layoutParams
            layoutParams.height = bitmap.height //调整图片的高度
            webImage.layoutParams = layoutParams
            webImage.setImageBitmap(bitmap)
        } else {
            setWebView()
        }
        wx.setOnClickListener(View.OnClickListener {
            // Android 11 and later need all-files access; without it the user is sent to the
            // system settings screen and nothing is shared on this click.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 0x0400)
                    return@OnClickListener
                } else {
                    // Re-captures the live WebView unless the image was restored, so the shared
                    // bitmap matches what is on screen.
                    if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                    APP.wxApi().shareImage(bitmap)
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                APP.wxApi().shareImage(bitmap)
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // On Android 6.0–10 the missing read/write permissions are requested, and
                // onRequestPermissionsResult shows a dialog if any is refused.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ),
                    0x0400,
                )
                // Skips the share and the preference write until the user taps again after
                // granting.
                return@OnClickListener
            } else {
                if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                APP.wxApi().shareImage(bitmap)
            }
            // Reached only after one of the capture branches; scene 0 is the friend share, and the
            // moments button passes 1.
            shareBitmap(0)
            // Marks that a share happened, so a later initData restores share mode from
            // APP.wxApi().bitmap instead of reloading the page.
            Analytics.putValue("isWXEntry", true)
        })
        pyq.setOnClickListener(View.OnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 0x0400)
                    return@OnClickListener
                } else {
                    if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                    APP.wxApi().shareImage(bitmap)
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                APP.wxApi().shareImage(bitmap)
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ),
                    0x0400,
                )
                return@OnClickListener
            } else {
                if (!b) bitmap = ScreenshotUtil.capture(mWebView)
                APP.wxApi().shareImage(bitmap)
            }
            // Same flow as the friend button, differing only in passing scene 1.
            shareBitmap(1)
            Analytics.putValue("isWXEntry", true)
        })
        // Saves the poster with the same three storage branches as sharing, but it neither calls
        // shareBitmap nor sets isWXEntry.
        fh.setOnClickListener(View.OnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 0x0400)
                } else {
                    // The local val shadows the companion property, so a fresh capture here is
                    // saved but does not replace BitmapHolder.bitmap.
                    val bitmap = if (b) BitmapHolder.bitmap else ScreenshotUtil.capture(mWebView)
                    //保存图片
                    val insertImage = MediaStore.Images.Media.insertImage(
                        contentResolver,
                        bitmap,
                        "Take_name" + System.currentTimeMillis() + ".jpg",
                        "Take_saveImage",
                    )
                    // Logs the URI string returned by the insert.
                    Log.e(TAG, "init: $insertImage")
                    // insertImage returns null when it fails, so a null or empty result skips
                    // the toast.
                    if (!insertImage.isNullOrEmpty()) {
                        Toast.makeText(
                            this@ComparisonDetailsActivity,
                            "保存成功",
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val bitmap = if (b) BitmapHolder.bitmap else ScreenshotUtil.capture(mWebView)
                //保存图片
                val insertImage = MediaStore.Images.Media.insertImage(
                    contentResolver,
                    bitmap,
                    "Take_name" + System.currentTimeMillis() + ".jpg",
                    "Take_saveImage",
                )
                Log.e(TAG, "init: $insertImage")
                if (!insertImage.isNullOrEmpty()) {
                    Toast.makeText(
                        this@ComparisonDetailsActivity,
                        "保存成功",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // No return is needed because nothing follows this branch; the save happens on a
                // later tap once permissions are granted.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ),
                    0x0400,
                )
            } else {
                val bitmap = if (b) BitmapHolder.bitmap else ScreenshotUtil.capture(mWebView)
                //保存图片
                val insertImage = MediaStore.Images.Media.insertImage(
                    contentResolver,
                    bitmap,
                    "Take_name" + System.currentTimeMillis() + ".jpg",
                    "Take_saveImage",
                )
                Log.e(TAG, "init: $insertImage")
                if (!insertImage.isNullOrEmpty()) {
                    Toast.makeText(
                        this@ComparisonDetailsActivity,
                        "保存成功",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        })
    }

    /**
     * 分享图片
     */
    private fun shareBitmap(scene: Int) {
        // Always sends the companion bitmap, so callers must assign it first.
        val shareHelper = WeChatShare(this)
        shareHelper.shareBitmap(bitmap, scene)
    }

    /**
     * 显示pop返回页面
     */
    fun showPopBack() {
        // Shows the confirm pop over the dimming waitView and fades generate to half opacity while
        // it is open.
        popBack.visibility = View.VISIBLE
        waitView.visibility = View.VISIBLE
        generate.alpha = 0.5f
        // Cancel undoes exactly the three changes above; both listeners are set again on every
        // call.
        btn1.setOnClickListener(View.OnClickListener {
            popBack.visibility = View.GONE
            waitView.visibility = View.GONE
            generate.alpha = 1f
        })
        // Confirm deletes the record and leaves, without waiting for the delete to finish.
        btn2.setOnClickListener(View.OnClickListener {

            del()

            finish()
        })
    }

    /**
     * 删除当前记录
     */
    fun del() {
        // Runs the delete in a coroutine; the !! holds after initData, where airComId is always
        // set, to -1 when absent.
        launch {
            //删除此记录
            val response = RepositoryHolder.build<TrainplanRepository>().delPhysicalTestCorrelationData(
                airComId!!,
            )
            // Only rst == 0 is treated as success, and then it is only logged; other results are
            // ignored.
            if (response.rst == 0) {
                Log.e(TAG, "del: 删除体测对比数据：id=$airComId")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setWebView() { //加载H5
        val webSettings: WebSettings = mWebView.settings
        // Drawing cache is turned on so ScreenshotUtil can snapshot the WebView's rendered
        // content.
        mWebView.isDrawingCacheEnabled = true //webview快照
        webSettings.javaScriptEnabled = true
        webSettings.blockNetworkImage = false
        // Serves cached copies when available, falling back to the network.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 缓存

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Progress may report 100 more than once, and each time a new capture replaces the
                // shared bitmap and resizes webImage.
                if (progress == 100) {
                    launch {
                        // The 800 ms pause gives the page time to draw after loading before it is
                        // captured.
                        delay(800)
                        BitmapHolder.bitmap = ScreenshotUtil.capture(
                            mWebView,
                        ) //重新生成bitmap
                        val layoutParams: ViewGroup.LayoutParams = webImage.layoutParams
                        layoutParams.height = BitmapHolder.bitmap.height //调整图片的高度
                        webImage.layoutParams = layoutParams
                        webImage.setImageBitmap(
                            BitmapHolder.bitmap,
                        ) //加载生成的image数据
                        // Hiding the wait views and restoring generate's opacity marks the poster
                        // as ready.
                        waitText.visibility = View.GONE
                        waitView.visibility = View.GONE
                        generate.alpha = 1f
                    }
                }
            }
        }
        // The record id is appended as the query value, e.g. id 42 gives "...cervixPosters?id=42".
        mWebView.loadUrl("https://portal.example/h5/#/pages/cervixData/cervixPosters/cervixPosters?id=" + airComId)
    }

    /**
     * Mirrors the on-screen back button: a direct finish in share mode, otherwise the confirm pop.
     */
    override fun onBackPressed() {
        if (wxEntry) {
            finish()
        } else {
            showPopBack()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Fires only after ActivityCompat.requestPermissions with 0x0400, not after the all-files
        // settings screen. -1 is PERMISSION_DENIED, so one refused permission is enough to show
        // the dialog.
        if (requestCode == 0x0400 && grantResults.contains(-1)) {
            val dialog = Dialog(this, R.style.dialog_custom)
            dialog.setContentView(R.layout.dialog_permission)
            val str = StringBuilder()
            str.append("存储")
            str.append("授权未开启")
            dialog.findViewById<TextView>(R.id.title).text = str.toString()
            dialog.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
            val builder = StringBuilder()
            builder.append("请在系统设置中")
            builder.append("\n开启")
            builder.append("存储")
            builder.append("授权")
            dialog.findViewById<TextView>(R.id.message).text = builder.toString()
            val window = dialog.window
            if (window != null) {
                val wl: WindowManager.LayoutParams = window.attributes
                // The width is 60% of the screen, e.g. 1080 px wide gives 648 px.
                wl.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt()
                window.setGravity(Gravity.CENTER)
            }
            // The negative button goes to SettingsClickListener with this activity and the dialog;
            // the positive one uses DismissClickListener.
            dialog.findViewById<TextView>(R.id.negativeButton).setOnClickListener(
                SettingsClickListener(
                    this,
                    dialog,
                ),
            )
            dialog.findViewById<TextView>(R.id.positiveButton).setOnClickListener(DismissClickListener(dialog))
            dialog.show()
        }
    }
}
