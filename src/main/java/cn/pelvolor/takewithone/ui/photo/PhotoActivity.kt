/*
 * Shows one student's photo list and lets the coach add photos from the camera or the gallery, or,
 * when opened with "SelectImg", returns the URL of a tapped photo to the caller. A camera or
 * gallery result becomes a file path, uploadIcon compresses it with Luban, and ImageCallback turns
 * the output into base64. ProcessImageTask then posts the upload to the main thread and sends it
 * through MineRepository.addPhotoImages, and a successful upload calls getData to refresh the
 * list. The photos list is shared by reference with the adapter and is only replaced inside
 * getData. imagePath is written by createTempImageUri and read back in onActivityResult; getData
 * also runs on every onResume.
 */
package cn.pelvolor.takewithone.ui.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.data.Photo
import cn.pelvolor.takewithone.data.StudentBean

import java.io.File

import kotlinx.android.synthetic.main.activity_photo.*
import kotlinx.coroutines.launch

import top.zibin.luban.OnCompressListener
import unnamed.BitmapUtils
import top.zibin.luban.Luban
import unnamed.ListDiffCallback
import unnamed.MineRepository
import unnamed.PhotoGroupBinder as PhotoAdapter
import unnamed.PhotoItemAnimator
import unnamed.RepositoryLocator
import unnamed.Result

class PhotoActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_photo

    /**
     * Set only when the "VALUE" extra is present; the upload task and the record and create
     * buttons all need it and do nothing or show a toast without it.
     */
    private var student: StudentBean? = null
    /**
     * Taken from the student's id, or from the "UserId" extra in select mode; getData returns
     * early while it is null.
     */
    private var userId: String? = null
    //是否展开新增按钮
    private var addMode = false
    //是否是选择照片进入
    private var selectImage = false

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private val requestTakePhoto = 102
    private val requestSelectImage = 101

    /**
     * Camera output path set by createTempImageUri; while it is still empty, a camera result is
     * ignored.
     */
    private var imagePath = ""

    /**
     * The adapter holds this same list instance, so it must be changed only after DiffUtil has
     * compared the old and new contents.
     */
    private val photos = mutableListOf<Photo>()

    /**
     * Lazy, so the adapter is built after initData has set userId; a null userId is passed on as
     * the text "null".
     */
    @Suppress("UsePropertyAccessSyntax")
    private val adapter by lazy {
        //列表项布局
        PhotoAdapter(arrayOf(R.layout.item_photo_group), photos, userId.toString())
    }

    /**
     * Luban leaves files under the ignoreBy size (100, in KB) uncompressed and writes its output
     * into getImageDirectory(); the progress dialog shown here is hidden only by the upload
     * result.
     */
    private fun uploadIcon(path: String) {
        showProgressDialog("图片上传中...")
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getImageDirectory())
                .setCompressListener(ImageCallback())
                .launch()
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (intent.hasExtra("VALUE")) {
            student = intent.getSerializableExtra("VALUE") as StudentBean
            userId = student!!.id.toString()
        }
        // In select mode the add and tools views are hidden, and tapping an item finishes the
        // activity with that item's image URL.
        if (intent.hasExtra("SelectImg")) {
            userId = intent.getStringExtra("UserId")
            selectImage = intent.getBooleanExtra("SelectImg", true)
            if (selectImage) {
                ivAdd.visibility = View.GONE
                clTools.visibility = View.GONE
            }
            if (selectImage) {
                adapter.setSelectMode(selectImage)
                adapter.setOnItemClickListener { item, _ ->
                    val imgUrl = item.image.orEmpty()
                    // Drops any query string, e.g. "a.jpg?sig=1" becomes "a.jpg"; with no "?" the
                    // URL is kept whole.
                    val end = imgUrl.indexOf("?")
                    val url2 = if (end >= 0) imgUrl.substring(0, end) else imgUrl
                    // The result is put on the activity's own launch intent, so the caller also
                    // gets back the extras it sent.
                    intent.putExtra("IMGURL", url2)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        ivBack.setOnClickListener { finish() }
        // The branch is chosen from the old addMode and the flag flips afterward, so the icon
        // always matches the new state.
        ivAdd.setOnClickListener {
            if (!addMode) {
                ivTakePhoto.visibility = View.VISIBLE
                ivSelectImg.visibility = View.VISIBLE
                ivAdd.setImageResource(R.mipmap.btn_icon_add_open)
            } else {
                ivTakePhoto.visibility = View.GONE
                ivSelectImg.visibility = View.GONE
                ivAdd.setImageResource(R.mipmap.btn_icon_add_close)
            }
            addMode = !addMode
        }
        // Collapses the add menu first, then starts the camera with its output pointed at the temp
        // file URI.
        ivTakePhoto.setOnClickListener {
            ivTakePhoto.visibility = View.GONE
            addMode = false
            ivSelectImg.visibility = View.GONE
            ivAdd.setImageResource(R.mipmap.btn_icon_add_close)
            @Suppress("DEPRECATION")
            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val uri = createTempImageUri() ?: throw  NullPointerException()
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Lets the camera app write to a FileProvider content URI, which it could not
            // otherwise open.
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(takePhotoIntent, requestTakePhoto)
        }
        ivSelectImg.setOnClickListener {
            addMode = false
            ivTakePhoto.visibility = View.GONE
            ivSelectImg.visibility = View.GONE
            ivAdd.setImageResource(R.mipmap.btn_icon_add_close)
            // Below KitKat the activity's own intent is turned into a GET_CONTENT request;
            // otherwise it is replaced by an ACTION_PICK intent on the external images collection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.action = Intent.ACTION_GET_CONTENT
                intent.type = "image/*"//图片
            } else {
                this.intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
            startActivityForResult(intent, requestSelectImage)
        }
        // Both buttons forward the student's id as "UserId" and need a student from the "VALUE"
        // extra.
        tvShowRecord.setOnClickListener {
            if (student != null) {
                val bundle = Bundle()
                bundle.putString("UserId", student?.id.toString())
                val intent = Intent(this, ComparisonRecordActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show()
            }
        }
        tvCreate.setOnClickListener {
            if (student != null) {
                val bundle = Bundle()
                bundle.putString("UserId", student?.id.toString())
                val intent = Intent(this, CreateCompareActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show()
            }
        }
        rlPhotos.setHasFixedSize(true)
        rlPhotos.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rlPhotos.itemAnimator = PhotoItemAnimator()
        rlPhotos.adapter = adapter
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are dropped; a camera result relies on imagePath, and a gallery result
        // relies on the returned URI.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestTakePhoto) {
                if (imagePath.isNotEmpty()) {
                    val file = File(imagePath)
                    if (file.exists()) {
                        uploadIcon(file.absolutePath)
                    } else {
                        Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (requestCode == requestSelectImage && data != null) {
                val uri = data.data ?: throw NullPointerException()
                handleSelectedUri(uri)
            }
        }
    }

    private fun handleSelectedUri(uri: Uri) {
        // Reads the DATA column to get a file path; a missing row, column or file leads to the
        // failure toast.
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path = if (idx >= 0) cursor.getString(idx) else null
            val file = File(path.orEmpty())
            if (file.exists()) {
                uploadIcon(file.absolutePath)
            } else {
                Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    private inner class ImageCallback : OnCompressListener {

        override fun onStart() {

        }

        /**
         * Decoding and base64 encoding happen in this callback, and only the upload itself is
         * posted to the main thread.
         */
        override fun onSuccess(file: File) {
            val bitmap = BitmapUtils.decodeFile(file)
            val content = BitmapUtils.bitmapToBase64(bitmap)
            runOnUiThread(ProcessImageTask(file, content))
        }

        override fun onError(e: Throwable?) {
            runOnUiThread(CompressFailedToast())
        }

        /**
         * Runs on the main thread, then starts a coroutine for the network call.
         */
        private inner class ProcessImageTask(private val file: File, private val encoded: String) : Runnable {

            override fun run() {
                launch {
                    // If the student, user or venue is missing, the coroutine returns without
                    // uploading.
                    val selectUser = student ?: return@launch
                    val user = APP.appInstance.user ?: return@launch
                    val venue = APP.appInstance.venue ?: return@launch
                    // Type comes from the file extension: ".jpeg" and ".jpg" map to jpeg, ".png"
                    // to png, and anything else to jpeg.
                    val imgType = when {
                        file.absolutePath.endsWith(".jpeg") -> {
                            "jpeg"
                        }
                        file.absolutePath.endsWith(".jpg") -> {
                            "jpeg"
                        }
                        file.absolutePath.endsWith(".png") -> {
                            "png"
                        }
                        else -> {
                            "jpeg"
                        }
                    }
                    // A one-element array, marked is_from_album = false whatever the source of the
                    // image.
                    val images = Array(1) {
                        AddPhotoImageBody(
                                type = imgType,
                                base64_content = encoded,
                                is_from_album = false
                        )
                    }
                    // Any result other than Success counts as a failure; on success, getData
                    // reloads the list so the new photo shows up.
                    when (val result = RepositoryLocator.getRepository<MineRepository>().addPhotoImages(
                            userId = selectUser.id.toString(),
                            images = images,
                            venueId = venue.id.toString(),
                            coachId = user.user_id.toString()
                    )) {
                        is Result.Success -> {
                            hideProgressDialog()
                            Toast.makeText(this@PhotoActivity, "上传成功", Toast.LENGTH_SHORT).show()
                            getData()
                        }
                        else -> {
                            hideProgressDialog()
                            Toast.makeText(this@PhotoActivity, "上传失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private inner class CompressFailedToast : Runnable {

        override fun run() {
            Toast.makeText(this@PhotoActivity, "图片处理失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a fixed directory under the external storage root with a trailing slash; the result
     * of mkdirs is not checked.
     */
    private fun getImageDirectory(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/DemoApp/image/"
        val file = File(path)
        file.mkdirs()
        return path
    }

    /**
     * Every capture uses the same Pictures/temp.jpeg under the external storage root, so each new
     * photo overwrites the last one; imagePath is set as a side effect.
     */
    fun createTempImageUri(): Uri? {
        var tempFile: File? = null
        try {
            val cutFile = File(Environment.getExternalStorageDirectory().absolutePath)
            if (!cutFile.exists() && !cutFile.mkdirs()) {
                return null
            } else {
                val path = cutFile.path + File.separator
                tempFile = File(path + "Pictures/temp.jpeg")
                imagePath = tempFile.path
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val uri: Uri?
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws.
            val authority = packageName + ".fileProvider"
            FileProvider.getUriForFile(this, authority, tempFile ?: throw NullPointerException())
        } else {
            // Before Android N a plain file URI is handed to the camera.
            Uri.fromFile(tempFile)
        }
        return uri
    }

    /**
     * Fetches the photo list for userId at the current venue and coach, then applies it to the
     * adapter.
     */
    fun getData() {
        launch {
            val selectUser = userId ?: return@launch
            val user = APP.appInstance.user ?: return@launch
            val venue = APP.appInstance.venue ?: return@launch
            when (val result = RepositoryLocator.getRepository<MineRepository>().getPhotos(
                    venueId = venue.id.toString(),
                    userId = selectUser,
                    coachId = user.user_id.toString()
            )) {
                is Result.Success -> {
                    // The diff must be computed before photos is cleared, because ListDiffCallback
                    // holds this same list as the old side; moves are detected because of the true
                    // flag.
                    val diffResult = DiffUtil.calculateDiff(ListDiffCallback(photos, result.data), true)
                    diffResult.dispatchUpdatesTo(adapter)
                    photos.clear()
                    photos.addAll(result.data)
                    // An empty result shows a toast saying no photos have been added for this
                    // student.
                    if (photos.size == 0) {
                        Toast.makeText(this@PhotoActivity, "还未给该学员添加任何照片.", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    Toast.makeText(this@PhotoActivity, "暂时没数据", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Runs on every resume, including the return from the camera, the gallery or the record and
     * create screens.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
}
