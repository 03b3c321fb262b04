/*
 * Shows a full-screen student picker for the current venue, then shows that student's H5 page in a
 * WebView. The picker fills from paged venue requests, falls back to the Room copy when the first
 * request fails, and narrows through a search watcher. A pick leads one of two ways. Under the
 * 体测数据 title it opens a detail screen. Otherwise it stores selectedStudent and calls setWebView,
 * which loads the page only once storage access is held. If access is missing, onActivityResult
 * and onRequestPermissionsResult call setWebView again with selectedStudent. Page file inputs go
 * to the system image picker and come back through onActivityResult. Long-pressing an image offers
 * to queue it with DownloadManager.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity
import kotlinx.coroutines.launch
import unnamed.BaseRepository
import unnamed.CommonDialog
import unnamed.LoginRepository
import unnamed.MarketingRepository
import unnamed.MineRepository
import unnamed.RecordRepository
import unnamed.RecyclerViewHelper
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ScreenUtil
import unnamed.StudentAdapter
import unnamed.TrainplanRepository
import unnamed.VenueRepository
import unnamed.ActionRepository
import unnamed.SettingsClickListener
import unnamed.DismissDialogClickListener as DismissClickListener
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class SportsphotoActivity : BaseActivity() {
    /**
     * Single-URI file callback. onActivityResult passes it data.data, or null, when
     * filePathCallbacks is null, then clears it.
     */
    private var uploadMessage: ValueCallback<Uri?>? = null
    /**
     * Set by onShowFileChooser and consumed by processFileChooserResult, which nulls it after
     * delivering, so each chooser request is answered at most once.
     */
    private var filePathCallbacks: ValueCallback<Array<Uri>>? = null

    /**
     * Student whose page is shown. Later list rebuilds leave this student out, and the page is
     * reloaded for it when storage access comes back.
     */
    private var selectedStudent: StudentBean? = null
    /**
     * Filled from the Title extra in initData. It decides what a pick does and which page
     * setWebView builds. The string template turns a missing extra into the text "null".
     */
    private var title = ""
    private var url = ""
    /**
     * 1-based page last requested. Load-more raises it before fetching, and a failed fetch lowers
     * it again, never below 1.
     */
    private var page = 1
    var pageSize = 20
    /**
     * Every student loaded so far, across pages. selectedList is rebuilt from it, and it is what
     * gets written to the Room table.
     */
    private val studentList = mutableListOf<StudentBean>()
    private val logTAG:String = "SportsphotoActivity"

    private fun showSelectStudentDialog() {
        // Backing list of the adapter. The loaders and the search watcher clear and refill it in
        // place, so the adapter always holds the same list object.
        val selectedList = ArrayList<StudentBean>()
        val studentsAdapter = StudentAdapter(arrayOf(R.layout.item_student_select), selectedList)
        val dialog = Dialog(this, R.style.BottomDialog)
        dialog.setContentView(R.layout.activity_student_dialog)
        // Back presses and outside taps cannot close the picker. It closes through a pick (except
        // under the 体测数据 title) or through the cancel button, which also finishes the activity.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_studentname)
        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.layoutManager = lm
        rv.setHasFixedSize(true)
        rv.adapter = studentsAdapter
        // Under the 体测数据 title a tap opens that student's detail screen and leaves the picker
        // open. Any other title records the student, loads the page and closes the picker.
        studentsAdapter.onItemClick = { data, _ ->
            if (title == "体测数据"){
                val intent = Intent(this, TuPoStudentDetailActivity::class.java)
                intent.putExtra("VALUE", data)
                this.startActivity(intent)
            } else {
                selectedStudent = data
                setWebView(data.id)
                dialog.cancel()
            }
        }
        val window: Window? = dialog.window
        val lp = window?.attributes
        // Width and height are both set to the screen size, so the picker covers the whole screen.
        lp?.width = ScreenUtil.getScreenWidth(this) //设置宽度
        lp?.height = ScreenUtil.getScreenHeight(this)
        window?.setGravity(Gravity.CENTER)
        dialog.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.cancel()
            this.finish()
        }
        val searchEt = dialog.findViewById<TextView>(R.id.search_et)
        // The watcher gets this same list, so search results replace what the loaders put there.
        val textWatcher = SearchTextWatcher(selectedList as MutableList<Any>, studentsAdapter)
        searchEt.addTextChangedListener(textWatcher)
        // Each load-more step advances page, then either refilters the students already held or,
        // if that page is not held yet, fetches it and appends it to the list and the local Room
        // copy.
        RecyclerViewHelper.setOnLoadMoreListener(rv, object :
            RecyclerViewHelper.OnLoadListener {
            override fun onLoad() {
                ++page
                // With pageSize 20, moving to page 3 needs 60 students held. If studentList
                // already has 60 or more, only the filtered list is rebuilt and no request is
                // made.
                if (studentList.size >= page * pageSize) {
                    selectedList.clear()
                    for (data in studentList) {
                        if (selectedStudent == null) {
                            selectedList.add(data)
                        } else if (data.id != selectedStudent!!.id) {
                            selectedList.add(data)
                        }
                    }
                    studentsAdapter.notifyDataSetChanged()
                } else {
                    launch {
                        // Fetches just the new page. The venue must be set on the app instance, or
                        // the !! throws.
                        val result = getVenueRepository().getStudents(APP.appInstance.venue!!.id.toString(), page, pageSize)
                        if (result is Result.Success) {
                            selectedList.clear()
                            // Pages are appended, so studentList grows by one page per successful
                            // load.
                            studentList.addAll(result.data)
                            for (data in studentList) {
                                if (selectedStudent == null) {
                                    selectedList.add(data)
                                } else if (data.id != selectedStudent!!.id) {
                                    selectedList.add(data)
                                }
                            }
                            studentsAdapter.notifyDataSetChanged()
                            // The local table is cleared before insert, so it always mirrors the
                            // students loaded so far.
                            RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).excuteDbSql {
                                RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).studentDao().deleteAll()
                                RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).studentDao().insertAll(studentList)
                            }
                        } else {
                            // Rolls page back so the next scroll asks for the same page again. For
                            // example, page 2 failing returns page to 1, and it never drops below
                            // 1.
                            if (--page <= 0) {
                                page = 1
                            }
                        }
                    }
                }
            }

        })
        // Runs on every picker open, whatever the check below finds. It fetches the current page
        // and fills only selectedList, leaving studentList and the Room table as they are.
        launch {
            val result = getVenueRepository().getStudents(APP.appInstance.venue!!.id.toString(), page, pageSize)
            if (result is Result.Success) {
                // These results replace selectedList with the same selected-student filter as the
                // block below, so whichever request finishes last leaves the same list.
                selectedList.clear()
                for (data in result.data) {
                    if (selectedStudent == null || data.id != selectedStudent!!.id) {
                        selectedList.add(data)
                    }
                }
                studentsAdapter.notifyDataSetChanged()
            } else {
                if (--page <= 0) {
                    page = 1
                }
            }
        }
        // Students already held in this activity are reused without a request. An empty
        // studentList fetches the first page instead.
        if (studentList.size > 0) {
            selectedList.clear()
            for (data in studentList) {
                if (selectedStudent == null) {
                    selectedList.add(data)
                } else if (data.id != selectedStudent!!.id) {
                    selectedList.add(data)
                }
            }
            studentsAdapter.notifyDataSetChanged()
        } else {
            launch {
                val result = getVenueRepository().getStudents(APP.appInstance.venue!!.id.toString(), page, pageSize)
                if (result is Result.Success) {
                    selectedList.clear()
                    // Cleared rather than appended to, since this request starts the list over
                    // from the current page.
                    studentList.clear()
                    studentList.addAll(result.data)
                    for (data in studentList) {
                        if (selectedStudent == null) {
                            selectedList.add(data)
                        } else if (data.id != selectedStudent!!.id) {
                            selectedList.add(data)
                        }
                    }
                    studentsAdapter.notifyDataSetChanged()
                    RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).excuteDbSql {
                        RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).studentDao().deleteAll()
                        RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).studentDao().insertAll(studentList)
                    }
                } else {
                    // 网络失败时使用本地缓存的学员
                    val items = RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).excuteDbSqlWithList {
                        RoomTakeWithOneDatabase.getInstance(this@SportsphotoActivity).studentDao().getAll()
                    }
                    val list = items.toMutableList()
                    selectedList.clear()
                    studentList.clear()
                    studentList.addAll(list)
                    for (data in studentList) {
                        if (selectedStudent == null) {
                            selectedList.add(data)
                        } else if (data.id != selectedStudent!!.id) {
                            selectedList.add(data)
                        }
                    }
                    studentsAdapter.notifyDataSetChanged()
                }
            }
        }
        dialog.show()
    }

    // 取出场馆仓库，不存在时先创建
    private fun getVenueRepository(): VenueRepository {
        // repositoryClass is fixed to VenueRepository, so the when takes the VenueRepository
        // branch. The locator's instance is created on the first call and reused afterwards, so
        // the final cast holds.
        val repositoryClass: Class<*> = VenueRepository::class.java
        val locator = RepositoryLocator
        val repository: BaseRepository = when (repositoryClass) {
            LoginRepository::class.java -> {
                if (locator.loginRepository == null) {
                    locator.loginRepository = LoginRepository()
                }
                locator.loginRepository!!
            }
            MineRepository::class.java -> {
                if (locator.mineRepository == null) {
                    locator.mineRepository = MineRepository()
                }
                locator.mineRepository!!
            }
            VenueRepository::class.java -> {
                if (locator.venueRepository == null) {
                    locator.venueRepository = VenueRepository()
                }
                locator.venueRepository!!
            }
            ActionRepository::class.java -> {
                if (locator.actionRepository == null) {
                    locator.actionRepository = ActionRepository()
                }
                locator.actionRepository!!
            }
            TrainplanRepository::class.java -> {
                if (locator.trainplanRepository == null) {
                    locator.trainplanRepository = TrainplanRepository()
                }
                locator.trainplanRepository!!
            }
            MarketingRepository::class.java -> {
                if (locator.marketingRepository == null) {
                    locator.marketingRepository = MarketingRepository()
                }
                locator.marketingRepository!!
            }
            else -> {
                if (locator.recordRepository == null) {
                    locator.recordRepository = RecordRepository()
                }
                locator.recordRepository!!
            }
        }
        return repository as VenueRepository
    }

    /**
     * Loads the H5 page for the given student id. It needs storage access first; without it the
     * method asks for access and returns, and the page is loaded once access is granted.
     */
    private fun setWebView(createUserId: Int) {
        //存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11系统的适配 访问所有文件权限
            // Without all-files access, this app's settings screen opens with request 1024.
            // onActivityResult calls setWebView again once access is on.
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, 1024)
                return
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0系统的适配
            // Android 6 to 10 need both read and write storage granted. Otherwise the runtime
            // request goes out with code 1024, and onRequestPermissionsResult reloads on grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1024)
                return
            }
        }

        // Only these two titles build a URL. Any other title leaves url unchanged (empty on first
        // load), and that value is still loaded below.
        if (title == "运动相册") {
            findViewById<TextView>(R.id.tvTitle).text = title
            // The picked student's id goes in as user_id and the logged-in user's id as
            // create_user_id. Venue and user are read with ?., so a missing one appears in the
            // query as the text null.
            url = "https://web.portal.example/h5/#/?user_id=" + createUserId + "&venue_id=" + APP.appInstance.venue?.id + "&create_user_id=" + APP.appInstance.user?.user_id
            Log.d(logTAG, "setWebView: $url")
        } else if (title == "对比照片") {
            findViewById<TextView>(R.id.tvTitle).text = title
            // Same three ids as the album page, in another order, plus comparison=contrast.
            url = "https://web.portal.example/h5/#/pages/usercontrast/usercontrast?create_user_id=" + APP.appInstance.user?.user_id + "&user_id=" + createUserId + "&venue_id=" + APP.appInstance.venue?.id + "&comparison=contrast"
            Log.d(logTAG, "setWebView: url = $url")
        }
        // The settings are applied on each pick, just before the load, so every student's page
        // gets the same configuration.
        findViewById<WebView>(R.id.mywebview).apply {
            with(settings) {
                javaScriptEnabled = true
                setAppCacheEnabled(true) //是否使用缓存
                cacheMode = WebSettings.LOAD_DEFAULT //根据cache-control缓存
                setAppCachePath(cacheDir.path) //获取缓存地址
                setSupportZoom(false) //不支持缩放
                builtInZoomControls = false //隐藏缩放工具
                displayZoomControls = false
                blockNetworkImage = false //同步加载图片
                loadsImagesAutomatically = true //自动加载图片
            }
            // Downloads started by the page go to MyDownLoadListener, which hands the URL to
            // another app instead of saving it here.
            this.setDownloadListener(MyDownLoadListener(this@SportsphotoActivity))
            this.settings.javaScriptEnabled = true
            this.settings.blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = true //开启安全浏览
            }
            with(settings) {
                useWideViewPort = true //适应内容大小
                loadWithOverviewMode = true //概览模式加载
                javaScriptCanOpenWindowsAutomatically = true //允许js自动打开窗口
                domStorageEnabled = true //启用DOM存储
                setSupportMultipleWindows(true) //支持多窗口
                loadWithOverviewMode = true
                setGeolocationEnabled(true)
                allowFileAccess = true
            }
            fitsSystemWindows = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            loadUrl(this@SportsphotoActivity.url)
        }
        // Only image hits, plain or inside a link, open the save dialog. The listener returns
        // false in every case, so the WebView still handles the long press itself.
        findViewById<WebView>(R.id.mywebview).setOnLongClickListener(View.OnLongClickListener {
            val hitTestResult = findViewById<WebView>(R.id.mywebview).hitTestResult
            Log.d(logTAG, "setWebView: ${hitTestResult.type}")
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                //长按图片产生下载提示框
                //存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11系统的适配 访问所有文件权限
                    // These checks only start the access request. Unlike setWebView they do not
                    // return, so the save dialog opens even while access is pending.
                    if (!Environment.isExternalStorageManager()) {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, 1024)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0系统的适配
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1024)
                    }
                }
                CommonDialog.createMessageDialog(this, "保存图pian") { tj ->
                    tj.addNegativeButton("取消") {
                        Toast.makeText(this, "取消保存", Toast.LENGTH_SHORT).show()
                    }
                    tj.addPositiveButton("保存") {
                        // For image hit types, extra holds the image URL. Anything URLUtil does
                        // not accept as a URL ends in the failure toast.
                        val imgSrc = hitTestResult.extra
                        if (URLUtil.isValidUrl(imgSrc)) {
                            val request = DownloadManager.Request(Uri.parse(imgSrc))
                            // Every save uses the same file name in the public Downloads folder.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"运动相册保存.jpg")
                            request.allowScanningByMediaScanner()
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                            dm.enqueue(request)
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            sendBroadcast(intent)
                            // enqueue only queues the download, so this toast appears before the
                            // file has been fetched.
                            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }.show()
            }
            return@OnLongClickListener false
        })
    }

    /**
     * Opens any download URL the page starts with whichever app handles ACTION_VIEW for it. The
     * agent, disposition, type and length arguments are not used.
     */
    class MyDownLoadListener(private val context: Context) :
        DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long,
        ) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }
    }

    /**
     * Request 10000 links the picked result back through onActivityResult to
     * processFileChooserResult. The chooser only offers openable image content.
     */
    private fun openImageChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        this.startActivityForResult(
            Intent.createChooser(i, "Image Chooser"),
            10000
        )
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun processFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10000) {
            if (filePathCallbacks == null) {
                return
            }
            var result: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                // If both clip data and a data string are present, the data string wins because it
                // is checked last. For example, a single picked image yields a one-element array.
                if (clipData != null) {
                    result = Array<Uri>(
                        clipData.itemCount
                    ) { i -> clipData.getItemAt(i).uri }
                }
                if (dataString != null) {
                    result = arrayOf(Uri.parse(dataString))
                }
            }
            // On cancel, result is null and the callback receives null.
            try {
                filePathCallbacks!!.onReceiveValue(result)
                filePathCallbacks = null
            } catch (e: Exception) {
                Log.d(logTAG, "onActivityResultAboveL: $e")
            }
        }
    }

    /**
     * The picker is shown before title is set. Its click handler reads title only when tapped,
     * which happens after initData has finished.
     */
    override fun initData(savedInstanceState: Bundle?) {
        showSelectStudentDialog()
        title = "${intent.getStringExtra("Title")}"
        // Steps back through the WebView history first and finishes only when there is none, the
        // same as onBackPressed.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (findViewById<WebView>(R.id.mywebview).canGoBack()){
                findViewById<WebView>(R.id.mywebview).goBack()
            } else finish()
        }
        findViewById<WebView>(R.id.mywebview).webViewClient = PhotoWebViewClient()
        // Page file inputs go to the system image picker. Returning true tells the WebView its
        // callback will be answered.
        findViewById<WebView>(R.id.mywebview).webChromeClient = object : WebChromeClient() {
            //网页选择文件
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                filePathCallbacks = filePathCallback
                openImageChooser()
                return true
            }
        }
        with(findViewById<WebView>(R.id.mywebview).settings) {
            javaScriptEnabled = true
            blockNetworkImage = false // 同步加载图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content instead of blocking
                // all of it.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sportsphoto
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The 1024 settings return loads the page when the user comes back with access granted.
        if (requestCode == 1024 && selectedStudent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && Environment.isExternalStorageManager()) {
            setWebView(selectedStudent!!.id)
        }
        if (requestCode == 10000) {
            if (uploadMessage == null && filePathCallbacks == null) return
            // This result is only for the single-URI callback. The array callback reads the intent
            // itself in processFileChooserResult.
            val result = if (data == null || resultCode != RESULT_OK) null else data.data
            if (filePathCallbacks != null) {
                processFileChooserResult(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }


    //返回按钮监听
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.mywebview).canGoBack()){
            findViewById<WebView>(R.id.mywebview).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1024){
            //存储权限被拒绝时提示去系统设置开启
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                val gpsDialog = Dialog(this, R.style.BottomDialog)
                gpsDialog.setContentView(R.layout.dialog_open_gps)
                gpsDialog.findViewById<TextView>(R.id.gps_title).text = "存储" + "授权未开启"
                gpsDialog.findViewById<TextView>(R.id.gps_message).visibility = View.VISIBLE
                gpsDialog.findViewById<TextView>(R.id.gps_message).text = "请在系统设置中\n开启" + "存储" + "授权"
                val window: Window? = gpsDialog.window
                val lp = window?.attributes
                lp?.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt() //设置宽度
                window?.setGravity(Gravity.CENTER)
                gpsDialog.findViewById<TextView>(R.id.tv_open)
                    .setOnClickListener(SettingsClickListener(this, gpsDialog))
                gpsDialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(DismissClickListener(gpsDialog))
                gpsDialog.show()
            } else if (grantResults.isNotEmpty() && selectedStudent != null) {
                setWebView(selectedStudent!!.id)
            }
        }
    }

    /**
     * Only forwards onPageStarted to the default. Setting a client at all keeps link navigation
     * inside this WebView instead of handing it to a browser.
     */
    class PhotoWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    /**
     * Each change empties the shared list at once. It then passes the list, the adapter and the
     * text (null becomes an empty string) to textChangedCoroutine in a coroutine.
     */
    inner class SearchTextWatcher(private val 学生列表: MutableList<Any>, private val 学生适配器: StudentAdapter) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            学生列表.clear()
            launch {
                textChangedCoroutine(this@SportsphotoActivity, 学生列表, 学生适配器, s ?: "")

            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

}
