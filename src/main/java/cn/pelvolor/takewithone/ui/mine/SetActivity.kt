/*
 * Shows and edits the signed-in user's profile and app settings. onResume fills the rows from the
 * cached APP user, and initData wires each row to an edit screen, a bottom-sheet picker or a
 * dialog. Avatar changes start in showAvatarPicker, go through the camera or gallery, come back in
 * onActivityResult and end in uploadAvatar. uploadAvatar posts the image on a worker thread and
 * writes the new URL back into the cached user. The version check, the hidden log-service toggle
 * and the album picker all check storage access first, and request codes (1, 100, 1024, 101, 102)
 * tie each permission or activity result back to its flow, with apkUrl, photoPath and
 * updateManager carrying state from a request to its callback.
 */
package cn.pelvolor.takewithone.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.MyLogcat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import com.aigestudio.wheelpicker.WheelPicker
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_set.*
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.Analytics
import unnamed.ApkDownloader
import unnamed.AppVersionUtils
import unnamed.CircleTransform
import unnamed.DismissDialogClickListener
import unnamed.DownloadProgressListener
import unnamed.JsonHelper
import unnamed.MarketingApi
import unnamed.MineRepository
import unnamed.OpenSettingsClickListener
import unnamed.PermissionResultCallback
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.RuntimePermissions
import unnamed.ScreenUtils

/**
 * Implements DownloadProgressListener so showUpdateDialog can register this activity as the
 * downloader's callback; onDestroy removes it again.
 */
class SetActivity : BaseActivity(), DownloadProgressListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    fun uploadAvatar(file: File) : String{
        "test: $file".loge()
        // Only the worker thread below assigns this, after the response has arrived.
        var imgPath = ""
        val client = OkHttpClient()
        // The whole file becomes the "icon" part, and its media type is the generic multipart one
        // rather than an image type.
        val body: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val multipartBuilder: MultipartBody.Builder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        // A null cached user becomes the literal text "null" here, because toString is called on
        // the nullable id.
        multipartBuilder.addFormDataPart("id",APP.instance.user?.user_id.toString())
        multipartBuilder.addFormDataPart("icon", file.name, body)
        multipartBuilder.addFormDataPart("to_save_db", "1")
        val requestBody = multipartBuilder.build()

        "test:requestBody $requestBody".loge()
        val requestBuilder: Request.Builder = Request.Builder()
        // Sends the session cookie kept in preferences; the "" default covers a missing key, and
        // the !! throws only if getString itself returns null.
        requestBuilder.addHeader("Cookie", Analytics.prefs.getString("cookie", "")!!)
        requestBuilder.url(MarketingApi.baseUrl() + "user/Customer/uploadCustomerIcon")

        requestBuilder.post(requestBody)
        val request = requestBuilder.build()
        "test:request $request".loge()
        // The blocking execute call runs on a plain thread because Android refuses network calls
        // on the main thread; any failure, including a failed parse below, is only logged.
        Thread{
            try {
                val response = client.newCall(request).execute()
                imgPath = response.body!!.string()
                response.body!!.close()
                "test:初始数据 $imgPath".loge()
                // Pulls the URL out of the raw JSON text by position instead of parsing it. 7 is
                // the length of the data":" marker, so for a body ending in "data":"a\/b.png"} the
                // slice between the marker and "} is a\/b.png. If "} is missing, endIndex is -1
                // and substring throws into the catch below.
                val startIndex = imgPath.indexOf("data\":\"") + 7
                val subString = imgPath.substring(startIndex)
                val endIndex = subString.indexOf("\"}")
                // The server escapes slashes as \/, which is why every backslash is dropped from
                // the slice (a\/b.png becomes a/b.png).
                val tempUrl = subString.substring(0,endIndex).replace("\\","")
                "test: $tempUrl".loge()

                // Toast, Picasso's into() and the cached user must be touched on the main thread,
                // so all success handling is posted back to it.
                runOnUiThread{
                    Toast.makeText(this@SetActivity, "头像上传成功",Toast.LENGTH_SHORT).show()
                    Picasso.get().load(tempUrl).transform(CircleTransform()).into(ivHeaders)

                    // Setting icon_url in memory and re-saving the user JSON under "UserInfo" lets
                    // onResume and later reads of the stored user pick up the new avatar.
                    val user = APP.instance.user
                    user?.apply {
                        icon_url = tempUrl//更新用户头像url

                        val userJson: String = JsonHelper.toJson(this)
                        Analytics.put("UserInfo", userJson)
                    }
                }
            }catch (e:Exception) {
                "test Exception: $e".loge()
            }
        }.start()

        return imgPath

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Hidden switch: taps are counted, and on the sixth one the MyLogcat service is toggled,
        // but only once storage access is confirmed.
        startLogServer.setOnClickListener {

            val endTime = System.currentTimeMillis()

            "init: $endTime".loge()

            // Once the clock passes expiryTime, taps return here and the counter never moves.
            if(endTime > expiryTime) return@setOnClickListener

            clickCount++

            if(clickCount > 5){
                // Storage access has three tiers. API 30+ needs the all-files-access settings
                // screen, API 23–29 needs the runtime read/write grants, and older versions get
                // them at install. When access is missing, the request is made instead of the
                // toggle, and the user must tap through again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if(!Environment.isExternalStorageManager()){
                        val intent: Intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        val uri: Uri = Uri.parse("package:$packageName")
                        intent.data = uri
                        startActivityForResult(intent,1)

                    }else{
                        // Matches by substring of each running service's class name, so "MyLogcat"
                        // matches the fully qualified MyLogcat class.
                        if (isServiceRunning(this, "MyLogcat")) {
                            Toast.makeText(this, "已关闭log记录", Toast.LENGTH_SHORT).show()
                            stopService(Intent(this, MyLogcat::class.java))
                        } else {
                            Toast.makeText(this, "已开启log记录,退出app或再次点按可关闭log记录", Toast.LENGTH_SHORT).show()
                            startService(Intent(this, MyLogcat::class.java))
                        }
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both the read and the write grant must be present; if either is missing,
                    // both are requested together under code 1.
                    if (ContextCompat.checkSelfPermission(this@SetActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this@SetActivity,
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),1
                        )
                    }else{
                        if (isServiceRunning(this, "MyLogcat")) {
                            Toast.makeText(this, "已关闭log记录", Toast.LENGTH_SHORT).show()
                            stopService(Intent(this, MyLogcat::class.java))
                        } else {
                            Toast.makeText(this, "已开启log记录,退出app或再次点按可关闭log记录", Toast.LENGTH_SHORT).show()
                            startService(Intent(this, MyLogcat::class.java))
                        }
                    }

                }else{
                    if (isServiceRunning(this, "MyLogcat")) {
                        Toast.makeText(this, "已关闭log记录", Toast.LENGTH_SHORT).show()
                        stopService(Intent(this, MyLogcat::class.java))
                    } else {
                        Toast.makeText(this, "已开启log记录,退出app或再次点按可关闭log记录", Toast.LENGTH_SHORT).show()
                        startService(Intent(this, MyLogcat::class.java))
                    }
                }

                // Reset in every branch, including when only a permission request was made, so
                // each later toggle needs six more taps.
                clickCount = 0
            }
        }

        startWebICP.setOnClickListener {
            startActivity(Intent(this,ICPActivity::class.java))
        }

        //-------------------------------------------------------------换头像替换-------------------------------------------------------------------------------------
        llHeader.setOnClickListener {
            showAvatarPicker()
        }

        //-------------------------------------------------------------更改名字-------------------------------------------------------------------------------------
        llName.setOnClickListener {
            startActivity(Intent(this,EditUserNameActivity::class.java))
        }

        //-------------------------------------------------------------性别选择-------------------------------------------------------------------------------------
        llSex.setOnClickListener {
            // PickerConfirmListener saves the sex under this request code
            showSexPicker(listOf("男","女"), tvSex, "", copyRequestCode, 0)
        }

        //-------------------------------------------------------------日期选择-------------------------------------------------------------------------------------
        llBirthDay.setOnClickListener {
        showDatePicker(tvBirthDay)
        }
        //-------------------------------------------------------------场馆名字-------------------------------------------------------------------------------------
        //只有为vip才显示
        ll_xljName.setOnClickListener {
            startActivity(Intent(this,EditUserXLJNmaeActivity::class.java))
        }
        //-------------------------------------------------------------身高体重心率等-------------------------------------------------------------------------------------
        //身高
        llHeight.setOnClickListener {
            startActivity(Intent(this,EditUserHeightActivity::class.java))
        }
        //体重
        llWeight.setOnClickListener {
            startActivity(Intent(this,EditUserWeightActivity::class.java))
        }
        llMaxHeart.setOnClickListener {
            startActivity(Intent(this,EditUserMaxHeartActivity::class.java))
        }
        llMinHeart.setOnClickListener {
            startActivity(Intent(this,EditUserMinHeartActivity::class.java))
        }
        //-------------------------------------------------------------客服微信号复制-------------------------------------------------------------------------------------
        bt_weixin.setOnClickListener {
            val clipData = ClipData.newPlainText("Label", "example_support")
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this@SetActivity,"复制成功",Toast.LENGTH_SHORT).show()
        }
        //-------------------------------------------------------------注销-------------------------------------------------------------------------------------
        llZhuXiao.setOnClickListener {
            startActivity(Intent(this,LogOutActivity::class.java))
        }

        //-------------------------------------------------------------加载数据-------------------------------------------------------------------------------------

        //判断普通会员还是场馆会员用户信息填充
        val user = APP.instance.user
        // The venue rows appear only for a personal venue VIP whose service_end_time, compared
        // with the current millisecond clock, has not yet passed. Everyone else gets both rows
        // hidden.
        if (user != null && user.vipVenueIsPersonal && user.service_end_time >= System.currentTimeMillis()) {
            tvXljName.text = APP.instance.getVenue()?.name

            ll_xljName.visibility = View.VISIBLE
            ll_xljName1.visibility = View.VISIBLE
        }else{
            ll_xljName.visibility = View.GONE
            ll_xljName1.visibility = View.GONE
        }

        //-------------------------------------------------------------版本APPversionName/版本号-------------------------------------------------------------------------------------
        tvVersion.text = "V${AppVersionUtils.getVersionName(this)}版本"
        // The two agreement rows differ only in the TITLE extra passed to WebActivity.
        llUser.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TITLE", "用户协议")
            val intent = Intent((this), WebActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        llYinsi.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TITLE", "隐私协议")
            val intent = Intent((this), WebActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //-------------------------------------------------------------联系我们-------------------------------------------------------------------------------------
        llWeixin.setOnClickListener { }
        //-------------------------------------------------------------关于运动-------------------------------------------------------------------------------------
        llSport.setOnClickListener {
            startActivity(Intent(this,ExerciseSetActivity::class.java))
        }
        //-------------------------------------------------------------客服电话-------------------------------------------------------------------------------------
        llCall.setOnClickListener {
            showContactDialog(listOf("呼叫","复制"),tvSex,"",callRequestCode,0)
        }

        //-------------------------------------------------------------退出登录-------------------------------------------------------------------------------------
        tvExit.setOnClickListener {
            // Reuses the album_pop_layout confirm dialog with its content line hidden, sized to
            // 60% of the screen width.
            val pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
            pictureSelectionDialog.setContentView(R.layout.album_pop_layout)
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title).text = "是否要退出登录"
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title_content).visibility = View.GONE
            val window: Window? = pictureSelectionDialog.window
            window?.apply {
                attributes.width = (ScreenUtils.getScreenWidth(this@SetActivity) * 0.6).toInt()
                setGravity(Gravity.CENTER)
            }
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
                pictureSelectionDialog.cancel()
                // Both the persisted "UserInfo"/"Venue" entries and the in-memory user and venue
                // are cleared, along with the cache, before the login screen is started.
                Analytics.put("UserInfo","")
                Analytics.put("Venue","")
                APP.instance.setUser(null)
                APP.instance.setVenue(null)
                APP.instance.clearCache()

                startActivity(Intent(this, LoginCellPhoneActivity::class.java))
            }
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
                pictureSelectionDialog.cancel()
            }
            pictureSelectionDialog.show()
        }
        ivBack.setOnClickListener {
            finish()
        }

        //-------------------------------------------------------------检查更新-------------------------------------------------------------------------------------

        llVersion.setOnClickListener {

            // Runs the check in a coroutine launched on this activity; the progress dialog opened
            // next is closed by checkVersionDone after whichever branch runs.
            this@SetActivity.launch {

                setToastChecking("检测中")

                // Any result other than Success ends in the retry toast.
                val newVersion = RepositoryLocator.getRepository<MineRepository>().getVersion()
                if (newVersion is Result.Success){

                    // An update exists only when the server's version_number is strictly greater
                    // than the installed version code; equal or lower shows the up-to-date toast.
                    if (newVersion.data.version_number > AppVersionUtils.getVersionCode(this@SetActivity)){
                        // Kept in a field because, when storage must be granted first,
                        // onRequestPermissionsResult for code 100 opens the update dialog with
                        // this URL. A null URL is stored as "".
                        apkUrl =newVersion.data.url.orEmpty()
                        // Uses the same three storage tiers as the log toggle, under request code
                        // 100; if access is already present, the update dialog opens at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if(!Environment.isExternalStorageManager()){

                                val intent : Intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                val uri :Uri = Uri.parse("package:$packageName")
                                intent.data = uri
                                startActivityForResult(intent,100)

                            }else{
                                showUpdateDialog(newVersion.data.url.orEmpty())
                            }

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(this@SetActivity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(this@SetActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ){
                                ActivityCompat.requestPermissions(this@SetActivity,
                                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),100
                                )
                            }else{
                                showUpdateDialog(newVersion.data.url.orEmpty())
                            }
                        }else{
                            showUpdateDialog(newVersion.data.url.orEmpty())
                        }
                    }else{
                        Toast.makeText(this@SetActivity,"当前是最新版本，无需更新",Toast.LENGTH_SHORT).show()
                    }

                }else{
                    Toast.makeText(this@SetActivity,"检测失败，请重试",Toast.LENGTH_SHORT).show()
                }
                // Reached after every branch above, so the progress dialog closes whether the
                // check succeeded, failed or only asked for access.
                checkVersionDone()

            }
        }

    }

    /**
     * Only the camera (102) and gallery (101) codes are handled; the settings screens started with
     * codes 1, 100 and 1024 return here with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            cameraRequestCode -> {
                // A camera result carries no data; the picture is the file named by photoPath,
                // which createTempPhotoUri set before the camera started.
                if (resultCode == RESULT_OK && !photoPath.isNullOrEmpty()) {
                    val file = File(photoPath)
                    if (file.exists()) {
                        uploadAvatar(file)
                    } else {
                        Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            galleryRequestCode -> {
                // A null intent is skipped; otherwise its data URI is resolved to a file path by
                // uploadFromGallery.
                if (intent != null) {
                    val uri = intent.data!!
                    uploadFromGallery(uri)
                }
            }
        }

    }

    /**
     * Set only when the user confirms an update, so onDestroy has nothing to release if no
     * download was started.
     */
    private var updateManager: ApkDownloader? = null

    override fun onProgress(bytesDownloaded: Long, bytesTotal: Long, progress: Int) {

    }

    /**
     * Unregisters the downloader's receiver and drops this activity as its callback once the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateManager?.let {
           it.unregisterReceiver()
            it.removeCallback(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) { // 通过数组长度判断有没有允许权限
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 comes from the version check's runtime request; on success the flow resumes
        // with the apkUrl saved there.
        if (requestCode == 100){
            if (permissions.size == grantResults.size) {
                if (requestCode == 100) {
                    showUpdateDialog(apkUrl)
                } else {
                    val intentone = Intent(Intent.ACTION_CALL)
                    intentone.data = Uri.parse("tel:10000000000")
                    startActivity(intentone)
                }
            } else { //用户拒绝授权
                Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show()
            }
        }
        // Code 1024 comes from the album option. Any denied entry shows a dialog whose confirm
        // button is handled by OpenSettingsClickListener and whose cancel button by
        // DismissDialogClickListener.
        if (requestCode == 1024 && grantResults.contains(PackageManager.PERMISSION_DENIED)) {

            val pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
            pictureSelectionDialog.setContentView(R.layout.album_pop_layout)
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title).text = "存储" + "授权未开启"
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title_content).visibility = View.VISIBLE
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title_content).text =
                "请在系统设置中\n开启" + "存储" + "授权"
            val window: Window? = pictureSelectionDialog.window
            window?.apply {
                attributes.width = (ScreenUtils.getScreenWidth(this@SetActivity) * 0.6).toInt()
                setGravity(Gravity.CENTER)
            }
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener(
                OpenSettingsClickListener(this,
                    pictureSelectionDialog)
            )
            pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener(
                DismissDialogClickListener(pictureSelectionDialog))
            pictureSelectionDialog.show()
        }
    }

    /**
     * Re-reads the cached user on every resume, so changes made to it while another screen was in
     * front appear on return without any result callback.
     */
    override fun onResume() {
        super.onResume()

        APP.instance.user?.apply {
            // With no icon URL, a bundled default is shown, chosen by sex: 1 picks icon_defult and
            // anything else icon_defult1. The same pairing serves as placeholder and error image
            // when a remote URL exists.
            if (this.icon_url.isNullOrEmpty()){
             if (this.sex == 1){
                 Picasso.get().load(R.mipmap.icon_defult).transform(CircleTransform()).into(ivHeaders)
             }else{
                 Picasso.get().load(R.mipmap.icon_defult1).transform(CircleTransform()).into(ivHeaders)
             }
            }else{
                if  (this.sex == 1){
                    Picasso.get().load(this.icon_url).placeholder(R.mipmap.icon_defult).error(R.mipmap.icon_defult).transform(CircleTransform()).into(ivHeaders)
                }else{
                    Picasso.get().load(this.icon_url).placeholder(R.mipmap.icon_defult1).error(R.mipmap.icon_defult1).transform(CircleTransform()).into(ivHeaders)
                }
            }
            tvName.text = this.name
            tvBirthDay.text = this.birthday
            // Any sex value other than 1, including 0, is shown as 女.
            tvSex.text = if(this.sex == 1) "男" else "女"
            tvHeights.text = this.height.toString()+"cm"
            tvWeights.text =this.weight.toString()+"kg"
            tvMaxHeart.text = this.max_hr.toString()+"bpm"
            tvMinHeart.text = this.static_hr.toString()+"bpm"

        }


    }
    val sexRequestCode = 2
    /**
     * Shows list in a bottom-aligned wheel. PickerShowListener, WheelSelectListener and
     * PickerConfirmListener share the IntRef holders created here, so confirm sees the index last
     * selected in the wheel. feedBackSelectView must be non-null, because it is passed on with !!.
     */
    private fun showSexPicker(
        list:List<Any>,
        feedBackSelectView: TextView?,
        exdata: String,
        int_type: Int,
        position: Int,
        ) {
        val pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
        // Ref.IntRef is a plain mutable box that lets separate listener objects read and write one
        // index without a field on the activity.
        val selectPosition = Ref.IntRef()
        pictureSelectionDialog.setContentView(R.layout.picker_pop_layout)
        val wheelPicker = pictureSelectionDialog.findViewById<WheelPicker>(R.id.wp_left)
        wheelPicker.setSelectedItemTextColor(Color.parseColor("#f2ffffff"))
        val initPosition = Ref.IntRef()
        // Only Int entries can match position, so for the 男/女 string list initPosition stays 0. If
        // several entries match, the last one wins, because return@forEachIndexed only skips to
        // the next element.
        list.forEachIndexed { index, any ->
            if (any is Int){
                if (position == any) {
                    initPosition.element = index
                    return@forEachIndexed
                }
            }
        }
        // The show listener gets both the initial index and the shared selection holder; setData
        // runs before show(), so the wheel is already filled when the dialog appears.
        pictureSelectionDialog.setOnShowListener(PickerShowListener(wheelPicker, initPosition, selectPosition))
        wheelPicker.setData(list)
        val window: Window? = pictureSelectionDialog.window
        window?.apply {
            attributes.width = ScreenUtils.getScreenWidth(this@SetActivity)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomAnimFade)
        }
        wheelPicker.setOnItemSelectedListener(WheelSelectListener(selectPosition))
        // Confirm hands the list, selection holder, target view, exdata, dialog and int_type to
        // PickerConfirmListener; cancel only closes the dialog.
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener(
            PickerConfirmListener(this, list, selectPosition, feedBackSelectView!!, exdata, pictureSelectionDialog, int_type))
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            pictureSelectionDialog.cancel()
        }
        pictureSelectionDialog.show()
    }

    /**
     * Shows a bottom DatePicker seeded from the text already in view. BirthdayChangeListener and
     * BirthdayConfirmListener receive the same date holder, so confirm sees the last date the
     * picker reported.
     */
    private fun showDatePicker(view: TextView){
        val date = Ref.ObjectRef<String>()
        val pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
        pictureSelectionDialog.setContentView(R.layout.picker_date_layout)
        val mDatePicker = pictureSelectionDialog.findViewById<DatePicker>(R.id.wp_left)
        val mSure: TextView = pictureSelectionDialog.findViewById(R.id.tv_dialog_confirm)
        val mCancel: TextView = pictureSelectionDialog.findViewById(R.id.tv_dialog_cancel)
        mSure.setOnClickListener(BirthdayConfirmListener(this, view, date, pictureSelectionDialog))
        mCancel.setOnClickListener {
            pictureSelectionDialog.cancel()
        }
        val calendar = Calendar.getInstance()
        // The upper bound is today at local midnight. Calendar months are 0-based, so the +1 gives
        // the 1-based month that the "yyyy-MM-dd" pattern expects.
        mDatePicker.maxDate = parseDateToMillis("${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DATE]}")
        mDatePicker.minDate = parseDateToMillis("1900-01-01")

        // The view's text is expected as year-month-day with a 1-based month. Empty text splits
        // into one empty part, so year falls back to 1990, the month index to 0 and the day to 1.
        date.element = view.text.toString()
        val dateTemp = date.element.split("-")
        val year = if (dateTemp.size > 0) dateTemp[0].toIntOrNull() ?: 1990 else 1990
        // DatePicker months are 0-based, so a stored "07" becomes 6. Unlike the year, month and
        // day have no fallback and must be numeric when present, since toInt throws otherwise.
        val month = if (dateTemp.size > 1) {
            dateTemp[1].toInt() - 1
        } else {
            0
        }
        val day = if (dateTemp.size > 2) dateTemp[2].toInt() else 1
        //Attach a change event listener for calendar
        mDatePicker.init(year,month, day, BirthdayChangeListener(date))
        val window: Window? = pictureSelectionDialog.window
        window?.apply {
            attributes.width = ScreenUtils.getScreenWidth(this@SetActivity)
            setGravity(Gravity.BOTTOM)
            //添加动画
            setWindowAnimations(R.style.BottomAnimFade)
        }
        pictureSelectionDialog.show()
    }

    /**
     * Parses in the default time zone, so the result is the start of that day in local time; a
     * string that does not fit the pattern makes parse throw.
     */
    fun parseDateToMillis(dateString: String): Long =
        SimpleDateFormat("yyyy-MM-dd").parse(dateString).time

    //联系客服弹框
    val callRequestCode = 5
    /**
     * Bottom sheet with copy and call actions for one fixed number; neither action closes the
     * sheet, only cancel does.
     */
    private fun showContactDialog(
        list:List<Any>,
        feedbackSelectView: TextView?,
        exdata: String,
        intType: Int,
        position: Int,
    ) {
        val pictureSelectionDialog: Dialog?
        pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
        pictureSelectionDialog.setContentView(R.layout.dialog_contact_layout)
        var selectPosition = position
        list.forEachIndexed{ index, any ->
            if (any is Int){
                if (intType == any){
                    selectPosition = index
                    return@forEachIndexed
                }
            }
        }

        val window: Window? = pictureSelectionDialog.window
        window?.apply {
            attributes.width = ScreenUtils.getScreenWidth(this@SetActivity)
            setGravity(Gravity.BOTTOM)
            //添加动画
            setWindowAnimations(R.style.BottomAnimFade)
        }
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_contact_copy).setOnClickListener {
            val clipData = ClipData.newPlainText("Label", "10000000000")
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show()
        }
        // Uses the call-button action with a tel: URI rather than ACTION_CALL, which needs no
        // CALL_PHONE permission; any failure to start it is caught and logged.
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_contact_call).setOnClickListener {
            try {
                val intent = Intent("android.intent.action.CALL_BUTTON")
                intent.data = Uri.parse("tel:10000000000")
                startActivity(intent)
            } catch (e: Exception) {
                "showBottomDialog: $e".loge()
            }
        }
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            pictureSelectionDialog.cancel()
        }
        pictureSelectionDialog.show()
    }

    /**
     * Request codes that onActivityResult matches to tell a gallery pick from a camera capture.
     */
    val galleryRequestCode = 101
    val cameraRequestCode = 102
    /**
     * Written by createTempPhotoUri just before the camera starts, and read when code 102 returns.
     */
    private var photoPath: String? = ""

    /**
     * Bottom sheet offering album or camera. Each option closes the sheet before asking for
     * access, so permission prompts and pickers appear on their own.
     */
    private fun showAvatarPicker(){
        val pictureSelectionDialog = Dialog(this, R.style.DialogTheme)
        pictureSelectionDialog.setContentView(R.layout.sheet_pop_layout)
        val window: Window? = pictureSelectionDialog.window
        window?.apply {
            attributes.width = ScreenUtils.getScreenWidth(this@SetActivity)
            setGravity(Gravity.BOTTOM)
            //添加动画
            setWindowAnimations(R.style.BottomAnimFade)
        }
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            pictureSelectionDialog.cancel()
        }
        // Album access uses the same three storage tiers as elsewhere, under request code 1024,
        // which onRequestPermissionsResult uses for its denial dialog. With access present, the
        // picker starts under galleryRequestCode.
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_album_echo).setOnClickListener {
            pictureSelectionDialog.cancel()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(!Environment.isExternalStorageManager()){

                    val intent : Intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    val uri :Uri = Uri.parse("package:$packageName")
                    intent.data = uri
                    startActivityForResult(intent,1024)

                }else{
                    //选照片 1. 创建内容获取意图
                    @SuppressLint("IntentReset") val intent = Intent().also {
                        // Before KitKat, GET_CONTENT with an image type is used; newer versions
                        // pick straight from the external MediaStore images collection, whose
                        // result URI uploadFromGallery queries for a file path.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                            it.action = Intent.ACTION_GET_CONTENT
                            it.type = "image/*" //设置类型
                        } else {
                            it.action = Intent.ACTION_PICK
                            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        }

                    }
                    startActivityForResult(intent, galleryRequestCode)
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this@SetActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this@SetActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this@SetActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),1024
                    )
                }else{
                    //选照片 1. 创建内容获取意图
                    @SuppressLint("IntentReset") val intent = Intent().also {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                            it.action = Intent.ACTION_GET_CONTENT
                            it.type = "image/*" //设置类型
                        } else {
                            it.action = Intent.ACTION_PICK
                            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        }

                    }
                    startActivityForResult(intent, galleryRequestCode)
                }
            }else{
                //选照片 1. 创建内容获取意图
                @SuppressLint("IntentReset") val intent = Intent().also {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                        it.action = Intent.ACTION_GET_CONTENT
                        it.type = "image/*" //设置类型
                    } else {
                        it.action = Intent.ACTION_PICK
                        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    }

                }
                startActivityForResult(intent, galleryRequestCode)
            }

        }
        pictureSelectionDialog.findViewById<TextView>(R.id.tv_takephone).setOnClickListener {
            pictureSelectionDialog.cancel()
            // 申请相机权限
            RuntimePermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(PermissionResultCallback { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // Giving the camera an output URI makes it write the full picture to the
                        // temp file instead of returning a thumbnail in the result intent; the
                        // write-grant flag lets it write through the FileProvider URI.
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val imageUri = createTempPhotoUri()!!
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        startActivityForResult(cameraIntent, cameraRequestCode)
                    } else {
                        //未开启权限显示弹框内容
                        val pictureSelectionDialog = Dialog(this@SetActivity, R.style.DialogTheme)
                        // Denied camera access gets the same settings-or-dismiss dialog as a
                        // storage denial, with camera wording.
                        pictureSelectionDialog.setContentView(R.layout.album_pop_layout)
                        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title).text = "相机" + "授权未开启"
                        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title_content).visibility = View.VISIBLE
                        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_title_content).text =
                            "请在系统设置中\n开启" + "相机" + "授权"
                        val window: Window? = pictureSelectionDialog.window
                        window?.apply {
                            attributes.width = (ScreenUtils.getScreenWidth(this@SetActivity) * 0.6).toInt()
                            setGravity(Gravity.CENTER)
                        }
                        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener(OpenSettingsClickListener(this@SetActivity, pictureSelectionDialog))
                        pictureSelectionDialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener(DismissDialogClickListener(pictureSelectionDialog))
                        pictureSelectionDialog.show()
                    }
                })

        }
        pictureSelectionDialog.show()
    }

    /**
     * Points the capture at <external storage>/Pictures/temp.jpeg and records that path in
     * photoPath as a side effect; the fixed name means each capture replaces the previous file.
     */
    fun createTempPhotoUri(): Uri? {
        var file: File? = null
        try {
            val baseFile = File(Environment.getExternalStorageDirectory().absolutePath)
            if (!baseFile.exists() && !baseFile.mkdirs()) return null
            file = File((baseFile.path + File.separator).toString() + "Pictures" + "/" + "temp.jpeg").apply {
                this@SetActivity.photoPath = path
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val uri: Uri
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this@SetActivity, "${packageName}.fileProvider", file!!)
        } else {
            Uri.fromFile(file)
        }
        return uri
    }

    /**
     * Turns a gallery content URI into a real file by reading the MediaStore DATA column. A
     * missing column, a null path or a path that no longer exists all end in the same failure
     * toast.
     */
    fun uploadFromGallery(uri: Uri) {
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val path = if (idx >= 0) cursor.getString(idx) else null
            // A null path becomes File(""), which does not exist, so it falls through to the
            // toast.
            val  file = File(path.orEmpty())
            if (file.exists()) {
                uploadAvatar(file)
            } else {
                Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    val copyRequestCode = 3
    /**
     * Shared between the version check and onRequestPermissionsResult; stays "" until a newer
     * version is found.
     */
    private var apkUrl = ""
    /**
     * Counts hidden taps on startLogServer and is reset to 0 once it passes 5.
     */
    var clickCount = 0
    /**
     * Compared against System.currentTimeMillis(), so it is a millisecond timestamp after which
     * the log toggle stops responding.
     */
    val expiryTime : Long = 1681204497000

    val permissionRequestCode = 1
    val logRequestCode = 4
    /**
     * Scans up to 1000 entries from getRunningServices, which on Android 8+ reports only this
     * app's own services. Returns true at the first class name containing serviceClassName and
     * logs each name it checks; returns false if none match or the list is empty.
     */
    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningServices = activityManager.getRunningServices(1000)
        runningServices.forEach {
            info -> "isRunning: ${info.service.className}".loge()

            if (info.service.className.contains(serviceClassName)){
                return true
            }

        }
        return  false
    }

    /**
     * Logs at error level under the tag SetActivity; all of this screen's trace output goes
     * through it.
     */
    private fun String.loge() {
        Log.e("SetActivity", this)
    }

    // Shows the version check in progress; checkVersionDone closes it.
    private fun setToastChecking(text: String) {
        showProgressDialog(text)
    }

    private fun checkVersionDone() {
        hideProgressDialog()
    }

    /**
     * Confirmation dialog at half the screen width. Only the positive button builds the downloader
     * and stores it in updateManager for onDestroy, then attaches this activity as callback and
     * registers the receiver before starting the download.
     */
    fun showUpdateDialog(apkUrl: String){
        val downLoadDialog = AlertDialog.Builder(this).apply {
            setMessage("是否更新 APP")
            setPositiveButton("确定") { dialog, whichButton ->
                dialog?.cancel()
                updateManager = ApkDownloader.Builder(this@SetActivity).apply {
                    setUrl(apkUrl)
                    setTitle("更新")
                    setAllowedOverRoaming(false)
                }.build()
                updateManager?.let {
                    it.addCallback(this@SetActivity)
                    it.registerReceiver()
                    it.startDownload()
                }
            }
            setNegativeButton("取消") { dialog, whichButton ->
                dialog.cancel()
            }
        }
        val create = downLoadDialog.create()
        create.window?.apply {
            attributes.width = ((ScreenUtils.getScreenWidth(this@SetActivity) * 0.5).toInt())
            setGravity(Gravity.CENTER)
        }
        create.show()
    }
}
