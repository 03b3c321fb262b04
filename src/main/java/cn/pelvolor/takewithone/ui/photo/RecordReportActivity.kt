/*
 * Builds a before-and-after report for one member. It fetches comparison data for the member and
 * date range passed in the intent, then fills a row list and two line charts. The user also picks
 * a start photo and an end photo to submit. Eight adapter rows map onto eight colored tips, four
 * per chart row; toggling a row hides or reshows its tip and moves that series' line data between
 * the chart SparseArrays and savedLinesByKey. Photos from the body photo screen, the album or the
 * camera all pass through startCrop and then compressImage, which stores the result in
 * oldImagePath or newImagePath depending on isOld. Submitting reads both files off the UI thread
 * and hands Base64 or URL values to ReportSubmitRunnable.
 */
package cn.pelvolor.takewithone.ui.photo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.WeiDuDataInfo
import cn.pelvolor.takewithone.ui.CropActivity
import cn.pelvolor.takewithone.widget.DrawableCenterTextView

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_record_report.*
import kotlinx.coroutines.launch

import java.io.File

import unnamed.Downloader
import unnamed.FormatUtils
import unnamed.ImageCache
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import unnamed.ReportAdapter
import unnamed.ScreenUtil
import unnamed.StorageUtils
import android.util.Base64
import cn.pelvolor.takewithone.data.ContrastPreviewData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.Venue
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result

class RecordReportActivity : BaseActivity() {
    /**
     * Set by the flOld or flNow click before the photo dialog opens, and read only when
     * compression succeeds, so it decides whether the result fills ivOld or ivNew. It must stay
     * unchanged across the whole pick, crop and compress round trip.
     */
    private var isOld = false
    /**
     * Request codes that route onActivityResult: camera 102, album 101, the body photo screen 103
     * and the crop screen 104. Each must stay distinct.
     */
    val cameraRequestCode: Int = 102
    val pickRequestCode: Int = 101
    val photoRequestCode: Int = 103
    private val cropRequestCode: Int = 104
    /**
     * Line series of the first chart, keyed 1 to 4 for weight, body fat, visceral fat and muscle
     * mass. Tip index i maps to key i + 1, so hiding tip 2 removes key 3.
     */
    private val bodyLineData = SparseArray<List<LineData>>()
    /**
     * Line series of the girth chart, keyed 1 to 4 for hips, leg, arm and waistline, with the same
     * index + 1 mapping as bodyLineData.
     */
    private val weiduLineData = SparseArray<List<LineData>>()
    /**
     * Dot colors for the tips. The chart line colors come from the getters further down, so a tip
     * dot and its chart line use different values.
     */
    private val colorOrange = Color.parseColor("#FE9A4C")
    private val colorCoral = Color.parseColor("#FF759D")
    private val colorLavender = Color.parseColor("#8B8CFE")
    private val colorTeal = Color.parseColor("#18CCC8")
    private val colorBlue = Color.parseColor("#5B6EFF")
    private val colorMagenta = Color.parseColor("#FF3F8C")
    private val colorYellow = Color.parseColor("#FFE349")
    private val colorCyan = Color.parseColor("#49E7FF")
    /**
     * Rows shown by adapter, filled in place by loadReportData in the order the selection
     * handler's position checks assume: four body rows, four girth rows, then BMI at position 8.
     */
    private val weiduInfoList = mutableListOf<WeiDuDataInfo>()
    // line data of hidden tips, keyed by "<container tag>_<index>"
    private val savedLinesByKey = mutableMapOf<String, List<LineData>>()
    /**
     * Holds weiduInfoList by reference, so appending to that list and then calling
     * notifyDataSetChanged is how rows reach the screen.
     */
    val adapter = ReportAdapter(
        arrayOf(R.layout.item_photo_vs),
        weiduInfoList,
        null
    )
    /**
     * Member whose report is shown. It is sent with the contrast request and passed to the body
     * photo screen.
     */
    var userId = ""
    /**
     * Date range shown under both charts and sent with the contrast request.
     */
    var startTime = ""
    var endTime = ""
    /**
     * Set by compressImage to the compressed file's absolute path. Both paths must be non-empty
     * before ImageSubmitClickListener submits.
     */
    private var oldImagePath = ""
    private var newImagePath = ""
    /**
     * Starts with all eight keys to match the eight tips created in initData. The selection
     * handler then adds or removes one key per toggle of rows 0 to 7.
     */
    val selectedKeys = mutableListOf<String>()
    private var cameraPhotoPath = ""  // 照相时的临时文件路径

    override fun initData(savedInstanceState: Bundle?) {
        // toString turns a missing extra into the text "null" rather than an empty string; the
        // same holds for the two dates below.
        userId =  intent.getStringExtra("UserId").toString()
        startTime = intent.getStringExtra("StartTime").toString()
        endTime = intent.getStringExtra("EndTime").toString()
        tvBodyEndDate.text = endTime
        tvBodyStartDate.text = startTime
        tvBodyWeiduEndDate.text = endTime
        tvBodyWeiduStartDate.text = startTime
        ivBack.setOnClickListener { finish() }
        tvCreate.setOnClickListener(ImageSubmitClickListener())
        flNow.setOnClickListener {
            isOld = false
            showPhotoDialog()
        }
        flOld.setOnClickListener {
            isOld = true
            showPhotoDialog()
        }
        // With weightSum 4 and each tip weighted 1, the four tips split the row into equal
        // quarters. removeTipItem and addTipItem reset weightSum to the visible count, so the
        // remaining tips widen.
        llBodyTip.weightSum = 4f
        // The container tag tells removeTipItem and addTipItem which chart and SparseArray to work
        // on. It is also the prefix of the savedLinesByKey keys.
        llBodyTip.tag = "BODY_TIP"
        llBodyWeiduTip.weightSum = 4f
        llBodyWeiduTip.tag = "BODY_WEIDU_TIP"
        // One params object is shared by all eight tips, so every tip gets width 0 and weight 1.
        val tipLayoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
        // Clearing first means the eight addTipItem calls below start from zero children, so each
        // creates a new view instead of taking the childCount == 4 reuse path.
        llBodyWeiduTip.removeAllViews()
        llBodyTip.removeAllViews()
        rvVs.setHasFixedSize(true)
        rvVs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectedKeys.add("weight")
        selectedKeys.add("body_fat")
        selectedKeys.add("visceral_fat")
        selectedKeys.add("muscle_mass")
        selectedKeys.add("hips")
        selectedKeys.add("leg")
        selectedKeys.add("arm")
        selectedKeys.add("waistline")
        // Each tap flips the row's selection and redraws it before the early return. Rows from
        // position 8 on, such as BMI, therefore toggle visually but have no tip or key.
        adapter.setOnItemSelected { bean, position ->
            bean.isSelect = !bean.isSelect
            adapter.notifyItemChanged(position)
            if (position > 7) return@setOnItemSelected
            if (bean.isSelect) {
                // Positions 0 to 3 drive llBodyTip, and positions 4 to 7 drive llBodyWeiduTip with
                // index position - 4. For example, position 6 is arm, tip index 2 and series key
                // 3.
                if (position < 4) {
                    when (position) {
                        0 -> {
                            addTipItem(llBodyTip, tipLayoutParams, bean.title, colorBlue, 0)
                            selectedKeys.add("weight")
                        }
                        1 -> {
                            addTipItem(llBodyTip, tipLayoutParams, bean.title, colorMagenta, 1)
                            selectedKeys.add("body_fat")
                        }
                        2 -> {
                            addTipItem(llBodyTip, tipLayoutParams, bean.title, colorYellow, 2)
                            selectedKeys.add("visceral_fat")
                        }
                        else -> {
                            addTipItem(llBodyTip, tipLayoutParams, bean.title, colorCyan, 3)
                            selectedKeys.add("muscle_mass")
                        }
                    }
                } else {
                    when (position - 4) {
                        0 -> {
                            addTipItem(
                                llBodyWeiduTip,
                                tipLayoutParams,
                                bean.title,
                                colorOrange,
                                0
                            )
                            selectedKeys.add("hips")
                        }
                        1 -> {
                            addTipItem(
                                llBodyWeiduTip,
                                tipLayoutParams,
                                bean.title,
                                colorCoral,
                                1
                            )
                            selectedKeys.add("leg")
                        }
                        2 -> {
                            addTipItem(
                                llBodyWeiduTip,
                                tipLayoutParams,
                                bean.title,
                                colorLavender,
                                2
                            )
                            selectedKeys.add("arm")
                        }
                        else -> {
                            addTipItem(
                                llBodyWeiduTip,
                                tipLayoutParams,
                                bean.title,
                                colorTeal,
                                3
                            )
                            selectedKeys.add("waistline")
                        }
                    }
                }
            } else {
                // Neither removeTipItem nor the key removal reads selectedKeys, so their order
                // within each branch has no effect.
                if (position < 4) {
                    removeTipItem(llBodyTip, position, bean.title)
                    when (position) {
                        0 -> selectedKeys.remove("weight")
                        1 -> selectedKeys.remove("body_fat")
                        2 -> selectedKeys.remove("visceral_fat")
                        else -> selectedKeys.remove("muscle_mass")
                    }
                } else {
                    val weiduPos = position - 4
                    when (weiduPos) {
                        0 -> selectedKeys.remove("hips")
                        1 -> selectedKeys.remove("leg")
                        2 -> selectedKeys.remove("arm")
                        else -> selectedKeys.remove("waistline")
                    }
                    removeTipItem(llBodyWeiduTip, weiduPos, bean.title)
                }
            }
        }
        rvVs.adapter = adapter
        // These titles become the tips' tags. When an adapter title differs, as with the
        // visceral-fat row, addTipItem and removeTipItem fall back to the index to find the tip.
        addTipItem(llBodyTip, tipLayoutParams, "体重", colorBlue, 0)
        addTipItem(llBodyTip, tipLayoutParams, "体脂", colorMagenta, 1)
        addTipItem(llBodyTip, tipLayoutParams, "内脏脂肪", colorYellow, 2)
        addTipItem(llBodyTip, tipLayoutParams, "肌肉量", colorCyan, 3)
        addTipItem(llBodyWeiduTip, tipLayoutParams, "臀围", colorOrange, 0)
        addTipItem(llBodyWeiduTip, tipLayoutParams, "腿围", colorCoral, 1)
        addTipItem(llBodyWeiduTip, tipLayoutParams, "臂围", colorLavender, 2)
        addTipItem(llBodyWeiduTip, tipLayoutParams, "腰围", colorTeal, 3)
        // The tips exist before the load starts and savedLinesByKey is still empty, so no series
        // is restored until a tip is hidden and then shown again.
        submitReport()
    }

    /**
     * Calls submitReport when clicked, which reloads the report data.
     */
    class SubmitClickListener(val activity: RecordReportActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.submitReport()
        }

    }

    /**
     * Cancels the given dialog on click; the photo dialog's cancel button uses it.
     */
    class CancelDialogListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    }

    /**
     * Needs both the logged-in user and the current venue from APP. If either is null it returns
     * without loading and without any message.
     */
    fun submitReport() {
        val user = APP.appInstance.user ?: return
        val vênue = APP.appInstance.venue ?: return
        // loadReportData appends to weiduInfoList without clearing it, so each call that gets
        // physical data adds another nine rows.
        launch {
            loadReportData(
                venue = vênue,
                user = user
            )
        }
    }

    /**
     * Hides the tip whose tag equals title, shrinks the row and moves that series' line data aside
     * so addTipItem can restore it. If no child carries the title, the tip at index is hidden.
     */
    private fun removeTipItem(container: LinearLayout, index: Int, title: String?) {
        // A tip whose tag equals title wins over the index. If no tag matches, for example because
        // the adapter title differs from the tip text, posi stays at index.
        var posi = index
        for (i in 0 until container.childCount) {
            if (container.getChildAt(i).tag.toString() == title) {
                posi = i
                break
            }
        }

        // Example: hiding one of four tips leaves three visible, so weightSum becomes 3 and each
        // remaining tip takes a third of the row.
        container.getChildAt(posi).visibility = View.GONE
        var totalCount = 0
        for (i in 0 until container.childCount)
            if (container.getChildAt(i).visibility == View.VISIBLE) totalCount++
        container.weightSum = totalCount.toFloat()
        // The series key is index + 1 even when posi came from the tag search. A non-empty series
        // is parked under a key such as BODY_TIP_1 so that addTipItem can put it back.
        val tag = container.tag.toString()
        if ("BODY_TIP" == tag) {
            val data = bodyLineData.get(index + 1)
            if (!data.isNullOrEmpty()) {
                savedLinesByKey["${tag}_$index"] = data
            }
            bodyLineData.remove(1 + index)
            lvBodyData.setDatas(bodyLineData)
            // With no tip left, the whole chart block is hidden. addTipItem shows the tips again,
            // but shows the chart only if saved line data exists.
            if (totalCount == 0){
                container.visibility = View.GONE
                lvBodyData.visibility = View.GONE
                tvBodyStartDate.visibility = View.GONE
                tvBodyEndDate.visibility = View.GONE
                tv2.visibility = View.GONE
            }
        } else {
            // Same steps for the girth chart, whose views are hidden together when its last tip
            // goes.
            val data = weiduLineData.get(index + 1)
            if (!data.isNullOrEmpty()) {
                savedLinesByKey["${tag}_$index"] = data
            }
            weiduLineData.remove(1 + index)
            lvBodyWeidu.setDatas(weiduLineData)
            if (totalCount == 0){
                container.visibility = View.GONE
                tvBodyWeiduStartDate.visibility = View.GONE
                tvBodyWeiduEndDate.visibility = View.GONE
                lvBodyWeidu.visibility = View.GONE
                tv3.visibility = View.GONE
            }
        }
    }

    /**
     * Shows a tip for one series and restores that series' parked line data, if any. The container
     * is always made visible, even when no line data is restored.
     */
    private fun addTipItem(
        container: LinearLayout,
        params: LinearLayout.LayoutParams,
        text: String?,
        circleColor: Int,
        index: Int
    ) {
        container.visibility = View.VISIBLE
        // Four children means initData already built every tip, so later calls only toggle
        // visibility. Fewer children means a new tip is created at index; this relies on initData
        // adding exactly four per container.
        if (container.childCount==4)
        {
            var posi = index
            for (i in 0 until container.childCount) {
                if (container.getChildAt(i).tag.toString() == text) {
                    posi = i
                    break
                }
            }

            container.getChildAt(posi).visibility = View.VISIBLE
            var totalCount = 0
            for (i in 0 until container.childCount)
                if (container.getChildAt(i).visibility == View.VISIBLE) totalCount++
            container.weightSum = totalCount.toFloat()
        }
        else{
            // The 12 dp oval becomes the left compound drawable, drawn 5 dp from the text. Setting
            // tag = text lets removeTipItem find the tip by its title.
            val dotSize = FormatUtils.dpToPx(12f).toInt()
            DrawableCenterTextView(this).apply {
                layoutParams = params
                this.text = text
                tag = text
                setTextColor(Color.WHITE)
                compoundDrawablePadding = FormatUtils.dpToPx(5f).toInt()
                val dot = GradientDrawable().apply {
                    setColor(circleColor)
                    shape = GradientDrawable.OVAL
                    setSize(dotSize, dotSize)
                }
                setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null)
                // Inserting at index keeps tip order aligned with series keys. On the fourth
                // initial call childCount is 3, so index 3 is the end position.
                container.addView(this, index)
            }
        }
        // Only a series that removeTipItem parked is restored. put replaces key index + 1, and the
        // saved entry stays in the map until a later hide overwrites it.
        val tag = container.tag.toString()
        if ("BODY_TIP" == tag) {
            savedLinesByKey["${tag}_$index"]?.let {
                bodyLineData.put(1 + index, it)
                lvBodyData.setDatas(bodyLineData)
                lvBodyData.visibility = View.VISIBLE
                tvBodyStartDate.visibility = View.VISIBLE
                tvBodyEndDate.visibility = View.VISIBLE
                tv2.visibility = View.VISIBLE
            }

        } else {
            savedLinesByKey["${tag}_$index"]?.let {
                weiduLineData.put(1 + index, it)
                lvBodyWeidu.setDatas(weiduLineData)
                lvBodyWeidu.visibility = View.VISIBLE
                tvBodyWeiduStartDate.visibility = View.VISIBLE
                tvBodyWeiduEndDate.visibility = View.VISIBLE
                tv3.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens a full-width bottom sheet with three photo sources. Each option cancels the sheet
     * before starting its screen, and every result comes back through onActivityResult.
     */
    private fun showPhotoDialog() {
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle).apply {
            setContentView(R.layout.dialog_photo)
            val window = window
            window?.let {
                it.attributes.width = ScreenUtil.screenWidth(this@RecordReportActivity)
                it.setGravity(Gravity.BOTTOM)
                it.setWindowAnimations(R.style.ActionSheetDialogAnimation)
            }
            findViewById<TextView>(R.id.select_from_body).visibility = View.VISIBLE
            findViewById<View>(R.id.view_body_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_cancel).setOnClickListener(
                CancelDialogListener(
                    this
                )
            )
            // The body photo screen gets SelectImg and the member id. Its result is read from the
            // IMGURL extra under request code 103.
            findViewById<TextView>(R.id.select_from_body).setOnClickListener {
                cancel()
                Bundle().apply {
                    putBoolean("SelectImg", true)
                    putString("UserId", userId)
                }.run {
                    val intent = Intent(this@RecordReportActivity, PhotoActivity::class.java)
                    intent.putExtras(this)
                    startActivityForResult(intent, photoRequestCode)
                }
            }
            findViewById<TextView>(R.id.select_from_album).setOnClickListener {
                cancel()
                var intent = Intent()
                // Before KitKat the generic content picker is used; otherwise ACTION_PICK on
                // external images. handlePickedImage then queries the returned URI for a file
                // path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent.action = Intent.ACTION_GET_CONTENT
                    intent.type = "image/*"
                } else {
                    intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                }
                startActivityForResult(intent, pickRequestCode)
            }
            findViewById<TextView>(R.id.take_photo).setOnClickListener {
                cancel()
                // getCameraOutputUri also sets cameraPhotoPath, which the camera result branch
                // reads, so it must run before the capture starts. The write grant lets the camera
                // app write to a FileProvider URI.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraOutputUri()!!)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, cameraRequestCode)
            }
        }
        dialog.show()
    }

    /**
     * Dispatches on request code. Any result other than RESULT_OK, including a cancelled camera or
     * crop, is dropped with no message. Every photo source ends in startCrop, and the crop result
     * goes to compressImage.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == cameraRequestCode) {
            // 拍照确认
            if (cameraPhotoPath.isNotEmpty()) {
                // The camera writes to a fixed temp file, so cameraPhotoPath points at the latest
                // capture.
                val orgFile = File(cameraPhotoPath)
                startCrop(orgFile)
            }
        } else if (requestCode == pickRequestCode) {
            data?.let { handlePickedImage(it.data!!) }
        } else if (requestCode == photoRequestCode) {
            data?.let {
                // toString turns a missing IMGURL into "null". The download goes to the cache
                // directory, and the file is cropped only on success.
                val url = data.getStringExtra("IMGURL").toString()
                showProgressDialog("图片下载中")
                // Each Downloader callback wraps its progress dialog, toast and crop work in
                // runOnUiThread.
                Downloader.download(url, StorageUtils.getCacheDir(), object : Downloader.DownloadListener {
                    override fun onProgress(downloaded: Long, total: Long) {
                    }
                    override fun onSuccess(file: File) {
                        runOnUiThread {
                            hideProgressDialog()
                            Toast.makeText(this@RecordReportActivity, "下载成功", Toast.LENGTH_SHORT).show()
                            startCrop(file)
                        }
                    }

                    override fun onFailure() {
                        runOnUiThread {
                            hideProgressDialog()
                            Toast.makeText(this@RecordReportActivity, "下载失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        } else if (requestCode == cropRequestCode) {
            //裁剪完成
            data?.getParcelableExtra<Uri>(CropActivity.outputUriKey)?.let { compressImage(it.path!!) }
        }
    }

    /**
     * Resolves a picked content URI to a file path through the MediaStore DATA column and crops
     * that file. If the column is absent the path is empty; an empty or missing cursor shows a
     * failure toast instead.
     */
    fun handlePickedImage(uri: Uri) {
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val path = if (idx >= 0) cursor.getString(idx) else null
            val originFile = File(path.orEmpty())
            startCrop(originFile)
        } else {
            Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Compresses the cropped file into getImageDirectory(). On success it shows the result in
     * ivOld or ivNew and records its path, according to isOld at that moment. On error only a
     * toast appears, and the stored path keeps its earlier value.
     */
    fun compressImage(path: String) {
        Luban.with(this)
            .load(path)
            .setQuality(100)
            .setTargetDir(getImageDirectory())
            .setListener(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File) {
                    ImageCache.store(ImageCache.cacheFile(file))
                    if (isOld) {
                        oldImagePath = file.absolutePath
                        Picasso.get().load(file).into(ivOld)
                    } else {
                        Picasso.get().load(file).into(ivNew)
                        newImagePath = file.absolutePath
                    }
                }

                override fun onError(e: Throwable) {
                    runOnUiThread {
                        Toast.makeText(this@RecordReportActivity, "图片处理失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                }
            })
            .compress()
    }

    /**
     * Passes the source file and a new cache file to CropActivity under its input and output keys.
     * The output name keeps everything from the first dot, so IMG.v2.png yields <millis>.v2.png.
     */
    private fun startCrop(originFile: File) {
        // A name with no dot gives -1 here, and no extension is used then.
        val extPos = originFile.name.indexOf(".")
        val extName = if (extPos >= 0) originFile.name.substring(extPos) else ""
        val outFile = File(StorageUtils.getCacheDir(), System.currentTimeMillis().toString() + extName)
        outFile.name
        Bundle().apply {
            val extras = CropActivity
            putParcelable(extras.inputUriKey, Uri.fromFile(originFile))
            putParcelable(extras.outputUriKey, Uri.fromFile(outFile))
        }.run {
            val intent = Intent(this@RecordReportActivity, CropActivity::class.java)
            intent.putExtras(this)
            startActivityForResult(intent, cropRequestCode)
        }
    }

    /**
     * Returns an image folder path under external storage, ending in a slash, and creates the
     * folder first if it is absent.
     */
    fun getImageDirectory(): String {
        val catchPath = Environment.getExternalStorageDirectory().toString() + "/ExampleApp/image/"
        val fileDir = File(catchPath)
        fileDir.mkdirs()
        return catchPath
    }

    /**
     * Points the camera at Pictures/temp.jpeg under external storage and records that path in
     * cameraPhotoPath. Every capture reuses the name, so a new photo replaces the last one.
     * Returns null if the storage root is missing and cannot be created. From Android N it returns
     * a FileProvider content URI with authority packageName.fileProvider; earlier versions get a
     * file URI.
     */
    fun getCameraOutputUri(): Uri? {
        var uri: Uri? = null
        var photoFile: File?
        try {
            photoFile = File(Environment.getExternalStorageDirectory().absolutePath)
            if (!photoFile.exists()) {
                if (!photoFile.mkdirs()) return null
            }
            photoFile =
                File(photoFile.path + File.separator + "Pictures/" + "temp" + ".jpeg")
            cameraPhotoPath = photoFile.path
        } catch (ex: Exception) {
            ex.printStackTrace()
            photoFile = null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile!!)
        } else uri = Uri.fromFile(photoFile)
        return uri
    }

    override fun getLayoutId(): Int = R.layout.activity_record_report


    /**
     * Chart line colors. Each getter parses its string again on every read, which happens once per
     * plotted point in loadReportData.
     */
    private val blueColor: Int
        get() = Color.parseColor("#72C6F8")
    private val magentaColor: Int
        get() = Color.parseColor("#FF94BE")
    private val yellowColor: Int
        get() = Color.parseColor("#FED271")
    private val cyanColor: Int
        get() = Color.parseColor("#70E5F0")
    private val orangeColor: Int
        get() = Color.parseColor("#E5615F")
    private val coralColor: Int
        get() = Color.parseColor("#FF9D6C")
    private val lavenderColor: Int
        get() = Color.parseColor("#A599F5")
    private val tealColor: Int
        get() = Color.parseColor("#2CBBBB")

    /**
     * Requests the contrast preview for the venue, the member in userId and the logged-in user
     * over startTime to endTime. It then fills the headers, the rows and both charts. A
     * non-success result only shows a toast and leaves the screen as it was.
     */
    private suspend fun loadReportData(venue: Venue, user: UserBean) {
        // 网络请求对比报告数据
        if (RepositoryLocator.mineRepository == null) {
            RepositoryLocator.mineRepository = MineRepository()
        }
        RepositoryLocator.mineRepository!!.getContrastPreview(venue.id.toString(), userId, user.user_id.toString(), startTime, endTime).let { result ->
            if (result is Result.Success<ContrastPreviewData>) {
                // With no avatar URL, a default head is chosen by sex: 1 picks the man drawable
                // and any other value the woman one. With a URL, the same drawable serves as the
                // placeholder.
                if (result.data.student_info.icon_url.isNullOrEmpty()) {
                    Picasso.get()
                        .load(if (result.data.student_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                        .into(ivUserHeader)
                } else {
                    val requestCreator = Picasso.get().load(result.data.student_info.icon_url)
                    requestCreator.placeholder(if (result.data.student_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                    requestCreator.into(ivUserHeader)
                }
                tvStartTime.text = result.data.diff_date.start_date
                tvEndTime.text = result.data.diff_date.end_date
                tvCocahName.text = result.data.coach_info.name
                tvUserName.text = result.data.student_info.name
                if (result.data.coach_info.icon_url.isNullOrEmpty()) {
                    Picasso.get()
                        .load(if (result.data.coach_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                        .into(ivCocahHeader)
                } else {
                    val requestCreator = Picasso.get().load(result.data.coach_info.icon_url)
                    requestCreator.placeholder(if (result.data.coach_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                    requestCreator.into(ivCocahHeader)
                }
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this@RecordReportActivity,
                        if (result.data.student_info.sex == 1) R.drawable.icon_man else R.drawable.icon_woman), null)
                tvDay.text = "${result.data.diff_date.diff} 天"
                // Index 0 is the first measurement and index 1 the second, so the rows are built
                // only when the list holds at least two entries.
                if(result.data.physical.size > 1) {
                    // Nine rows are appended in adapter order, so the first eight positions line
                    // up with the tips and BMI lands at position 8.
                    weiduInfoList.add(WeiDuDataInfo(true,"体重",
                        "${result.data.physical[0].weight}kg","${result.data.physical[1].weight}kg"))
                    weiduInfoList.add(WeiDuDataInfo(true,"体脂","${result.data.physical[0].body_fat}%"
                    ,"${result.data.physical[1].body_fat}%"))
                    weiduInfoList.add(WeiDuDataInfo(true,"内脏脂肪指数",
                        "${result.data.physical[0].visceral_fat}","${result.data.physical[1].visceral_fat}"))
                    weiduInfoList.add(WeiDuDataInfo(true,"肌肉量","${result.data.physical[0].muscle_mass}kg",
                        "${result.data.physical[1].muscle_mass}kg"))
                    weiduInfoList.add(WeiDuDataInfo(true,"臀围",
                        "${result.data.physical[0].hips}cm","${result.data.physical[1].hips}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"腿围",
                        "${result.data.physical[0].leg}cm","${result.data.physical[1].leg}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"臂围",
                        "${result.data.physical[0].arm}cm","${result.data.physical[1].arm}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"腰围",
                        "${result.data.physical[0].waistline}cm","${result.data.physical[1].waistline}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"BMI",
                        "${result.data.physical[0].bmi}","${result.data.physical[1].bmi}"))
                    adapter.notifyDataSetChanged()
                }
                result.data.body?.let { body ->
                    // 构造折线图数据集
                    val linedataWeight = mutableListOf<LineData>()
                    val linedataBodyFat = mutableListOf<LineData>()
                    val linedataVisceralFat = mutableListOf<LineData>()
                    val linedataMuscleMass = mutableListOf<LineData>()
                    // Each point's x is its list index and its y is the value. The third value is
                    // a per-series ceiling: the maximum plus a margin, capped. Example: max_weight
                    // 80 gives 95, while 140 gives 155, which is capped to 150.
                    body.weight?.forEachIndexed { i, weight ->
                        linedataWeight.add(LineData(blueColor,
                            (MyPoint(i, weight.`val`.toFloat())),
                            if (body.max_weight + 15 > 150f) 150f else (body.max_weight + 15).toFloat()))
                    }
                    body.body_fat?.forEachIndexed { i, bodyFat ->
                        linedataBodyFat.add(LineData(magentaColor,
                            (MyPoint(i, bodyFat.`val`.toFloat())),
                            if (body.max_body_fat + 5 > 100f) 100f else (body.max_body_fat + 5).toFloat()))
                    }
                    if (!body.visceral_fat.isNullOrEmpty()) {
                        body.visceral_fat.forEachIndexed { i, visceralFat ->
                            linedataVisceralFat.add(LineData(yellowColor, (MyPoint(i,
                                visceralFat.`val`.toFloat())),
                                if (body.max_visceral_fat + 3 > 20f) 20f else (body.max_visceral_fat + 3).toFloat()))
                        }
                    }
                    if (!body.muscle_mass.isNullOrEmpty()) {
                        body.muscle_mass.forEachIndexed { i, muscleMass ->
                            linedataMuscleMass.add(LineData(cyanColor, (MyPoint(i,
                                muscleMass.`val`.toFloat())),
                                if (body.max_muscle_mass + 4 > 100f) 100f else (body.max_muscle_mass + 4).toFloat()))
                        }
                    }
                    // All four keys are written even when a list is empty, so every tip index has
                    // an entry. removeTipItem parks only non-empty lists.
                    bodyLineData[1] = linedataWeight
                    bodyLineData[2] = linedataBodyFat
                    bodyLineData[3] = linedataVisceralFat
                    bodyLineData[4] = linedataMuscleMass
                    lvBodyData.setDatas(bodyLineData)
                }
                // Same scheme for girth. Example: max_hips 130 gives 138, which is over 135, so
                // 135 is used.
                result.data.material?.let { material ->
                    // 构造折线图数据集
                    val linedataHips = mutableListOf<LineData>()
                    val linedataArm = mutableListOf<LineData>()
                    val linedataLeg = mutableListOf<LineData>()
                    val linedataWaistline = mutableListOf<LineData>()
                    if (!material.hips.isNullOrEmpty()) {
                        material.hips.forEachIndexed { i, hips ->
                            linedataHips.add(LineData(orangeColor,
                                (MyPoint(i, hips.`val`.toFloat())),
                                if (material.max_hips + 8 > 135f) 135f else (material.max_hips + 8).toFloat()))
                        }
                    }
                    if (!material.leg.isNullOrEmpty()) {
                        material.leg.forEachIndexed { i, leg ->
                            linedataLeg.add(LineData(coralColor,
                                (MyPoint(i, leg.`val`.toFloat())),
                                if (material.max_leg + 10 > 80f) 80f else (material.max_leg + 10).toFloat()))
                        }
                    }
                    if (!material.arm.isNullOrEmpty()) {
                        material.arm.forEachIndexed { i, arm ->
                            linedataArm.add(LineData(lavenderColor,
                                (MyPoint(i, arm.`val`.toFloat())),
                                if (material.max_arm + 2 > 45f) 45f else (material.max_arm + 2).toFloat()))
                        }
                    }
                    if (!material.waistline.isNullOrEmpty()) {
                        material.waistline.forEachIndexed { i, waistline ->
                            linedataWaistline.add(LineData(tealColor, (MyPoint(i,
                                waistline.`val`.toFloat())),
                                if (material.max_waistline + 7 > 135f) 100f else (material.max_waistline + 7).toFloat()))
                        }
                    }
                    // The key order hips, leg, arm, waistline matches the girth tip order, so tip
                    // index i still maps to key i + 1.
                    weiduLineData[1] = linedataHips
                    weiduLineData[2] = linedataLeg
                    weiduLineData[3] = linedataArm
                    weiduLineData[4] = linedataWaistline
                    lvBodyWeidu.setDatas(weiduLineData)
                    // When every girth series is empty, or when material is null below, the girth
                    // chart block is hidden. The body chart has no such check.
                    if (linedataHips.isEmpty() && linedataLeg.isEmpty() && linedataArm.isEmpty() && linedataWaistline.isEmpty()) {
                        lvBodyWeidu.visibility = View.GONE
                        tvBodyWeiduEndDate.visibility = View.GONE
                        tvBodyWeiduStartDate.visibility = View.GONE
                        llBodyWeiduTip.visibility = View.GONE
                        tv3.visibility = View.GONE
                    }
                }?: run {
                    lvBodyWeidu.visibility = View.GONE
                    tvBodyWeiduEndDate.visibility = View.GONE
                    tvBodyWeiduStartDate.visibility = View.GONE
                    llBodyWeiduTip.visibility = View.GONE
                    tv3.visibility = View.GONE
                }
            } else {
                Toast.makeText(this@RecordReportActivity, "数据获取失败", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Requires both photos before submitting and shows a progress dialog. It then reads and
     * encodes the files on a new thread so that file I/O stays off the UI thread.
     */
    inner class ImageSubmitClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (oldImagePath.isNullOrEmpty()) {
                Toast.makeText(this@RecordReportActivity, "请选择开始图片", Toast.LENGTH_SHORT).show()
                return
            }
            if (newImagePath.isNullOrEmpty()) {
                Toast.makeText(this@RecordReportActivity, "请选择结束图片", Toast.LENGTH_SHORT).show()
                return
            }
            showProgressDialog("")
            Thread(ResolvePhotoPathsTask()).start()
        }

        /**
         * Turns each path into a format, a value and a URL flag. A path starting with http is sent
         * as the value with its flag set to true. Otherwise the format comes from the extension
         * and the value is the file's Base64 content. ReportSubmitRunnable then runs on the UI
         * thread with these six values.
         */
        inner class ResolvePhotoPathsTask : Runnable {
            val activity get() = this@RecordReportActivity

            override fun run() {
                var startFormat = "jpeg"
                var endFormat = "jepg"
                var startValue = ""
                var endValue = ""
                val isStartUrl: Boolean
                val isEndUrl: Boolean

                val startPath = oldImagePath.orEmpty()
                val endPath = newImagePath.orEmpty()

                if (startPath.startsWith("http")) {
                    isStartUrl = true
                    startValue = startPath
                } else {
                    isStartUrl = false
                    // Only .jpeg, .jpg and .png are recognized, and endsWith is case-sensitive
                    // here. So photo.JPG keeps the starting default format.
                    startFormat = if (startPath.endsWith(".jpeg") || startPath.endsWith(".jpg")) {
                        "jpeg"
                    } else if (startPath.endsWith(".png")) {
                        "png"
                    } else {
                        startFormat
                    }
                    // readBytes loads the whole file into memory, and Base64.DEFAULT inserts line
                    // breaks into the encoded text.
                    startValue = Base64.encodeToString(File(startPath).readBytes(), Base64.DEFAULT)
                }

                if (endPath.startsWith("http")) {
                    isEndUrl = true
                    endValue = endPath
                } else {
                    isEndUrl = false
                    endFormat = if (endPath.endsWith(".jpeg") || endPath.endsWith(".jpg")) {
                        "jpeg"
                    } else if (endPath.endsWith(".png")) {
                        "png"
                    } else {
                        endFormat
                    }
                    endValue = Base64.encodeToString(File(endPath).readBytes(), Base64.DEFAULT)
                }

                val finalStartFormat = startFormat
                val finalEndFormat = endFormat
                val finalStartValue = startValue
                val finalEndValue = endValue

                runOnUiThread(ReportSubmitRunnable(
                    this,
                    finalStartFormat, finalStartValue, isStartUrl,
                    finalEndFormat, finalEndValue, isEndUrl
                ))
            }
        }
    }
}
