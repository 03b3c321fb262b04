/*
 * Lets the user attach report photos from the gallery, the camera or a download screen, and enter
 * a note with a character count shown against 100. Every photo path goes through addPhoto, which
 * compresses it with Luban into a fixed image directory. The result is inserted into the shared
 * photos list just before its trailing add-button entry, and the grid adapter is notified.
 * onActivityResult tells the three sources apart by request code. initData must run first, because
 * it appends the add-button entry that addPhoto and the delete handler index against. The report
 * button hands the note and the list to the host activity.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GridPhoto
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.ui.photo.PhotoActivity
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 功能描述：体测报告photo上传界面
 */
class PhotoUploadFragment : BaseFragment() {
    /**
     * Set only when the arguments hold a "DATA" entry; otherwise it stays null.
     */
    private var studentInfo: NewStudentUpdateInfo? = null
    /**
     * The adapter holds this same list, so the grid changes only through these mutations and the
     * matching notify calls. While fewer than four photos are chosen, the last entry is the add
     * button (isAddBtn true).
     */
    val photos: MutableList<GridPhoto> = ArrayList()
    /**
     * Read from the "UserId" argument and passed on to PhotoActivity. A missing key becomes the
     * text "null", because Kotlin's toString on null gives that.
     */
    var userId: String = ""
    /**
     * onActivityResult uses these codes only to tell the three sources apart, so the values just
     * need to differ.
     */
    val requestCodeGallery = 101
    val requestCodeCamera = 102
    val requestCodeDownload = 103
    /**
     * Written by createTempImageUri before the camera starts, and read back when the camera result
     * arrives; it stays empty if no temp file was ever set up.
     */
    private var imagePath: String = ""
    /**
     * A Handler built with no argument binds to the looper of the thread that creates the
     * fragment; the download callbacks post their toast and loading-state work to it.
     */
    val handler = Handler()
    val photoAdapter =
        GridPhotoAdapter(arrayOf(R.layout.adapter_item_layout_add_photo), photos)

    /**
     * The list must not be empty, since the insert index is size - 1; initData's add-button entry
     * guarantees that.
     */
    private fun addPhoto(path: String) {
        val message = "图片地址：$path"
        Luban.with(context!!).load(path)
            .setQuality(100).setTargetDir(getImageDirectory())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    val size = photos.size
                    // The new photo goes just before the add button, e.g. [p1, add] (size 2)
                    // becomes [p1, p2, add] and row 1 is reported as inserted.
                    photos.add(size - 1, GridPhoto(file.path, false))
                    // Once a fifth entry appears, e.g. [p1, p2, p3, p4, add], the trailing add
                    // button is dropped, so at most four photos remain and the whole grid is
                    // refreshed.
                    if (photos.size > 4) {
                        photos.removeAt(photos.size - 1)
                        photoAdapter.notifyDataSetChanged()
                    } else {
                        photoAdapter.notifyItemInserted(size - 1)
                    }
                }

                override fun onError(e: Throwable) {
                }
            }).launch()
    }

    private fun showPickDialog() {
        // 获得dialog
        val cameraDialog =
            Dialog(context!!, R.style.NoFrameNoTitleBarDialog)
        // 将布局设置给Dialog
        cameraDialog.setContentView(R.layout.choose_photo_dialog)
        // 获取Dialog所在的窗体
        val dialogWindow = cameraDialog.window
        // 设置Dialog从窗体底部弹出
        if (dialogWindow != null) {
            val wl = dialogWindow.attributes
            // Stretches the bottom-anchored dialog to the full screen width.
            wl.width = ScreenUtils.getScreenWidth(this)
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setWindowAnimations(R.style.pelvoLorPhotoSelectDialog)
        }
        // This screen turns on the download entry and its separator in the shared chooser layout.
        val tvDownload = cameraDialog.findViewById<TextView>(R.id.localImg)
        tvDownload.visibility = View.VISIBLE
        cameraDialog.findViewById<View>(R.id.sepDownload).visibility = View.VISIBLE

        cameraDialog.findViewById<TextView>(R.id.cancel).setOnClickListener { cameraDialog.cancel() }
        tvDownload.setOnClickListener {
            cameraDialog.cancel()
            // PhotoActivity is opened in selection mode; it returns the chosen image URL as the
            // "IMGURL" extra, which is handled under requestCodeDownload.
            val intent = Intent(context!!, PhotoActivity::class.java)
            intent.putExtra("SelectImg", true)
            intent.putExtra("UserId", userId)
            startActivityForResult(intent, requestCodeDownload)
        }
        // 相册选择图片
        cameraDialog.findViewById<TextView>(R.id.lv_pick_gallery)
            .setOnClickListener {
                cameraDialog.cancel()
                val intent: Intent =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        val tmp= Intent()
                        tmp.action = Intent.ACTION_GET_CONTENT
                        tmp.type = "image/*"
                        tmp
                     } else {
                        val pickIntent =
                            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        pickIntent
                    }
                startActivityForResult(intent, requestCodeGallery)
            }
        // 相机拍摄照片
        cameraDialog.findViewById<TextView>(R.id.camera)
            .setOnClickListener {
                cameraDialog.cancel()
                val dataIntent = Intent()
                dataIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
                // Built before the camera starts, so imagePath already names the file the camera
                // will write to.
                val uriForFile = createTempImageUri()!!
                dataIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile)
                // Lets the camera app write to the FileProvider content URI used from Android N
                // on.
                dataIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(dataIntent, requestCodeCamera)
            }
        cameraDialog.show()
    }


    /**
     * Turns a gallery URI into a file path by reading the MediaStore DATA column of the first row.
     * A missing row or a path with no file on disk shows the failure toast instead.
     */
    fun handlePickedUri(uri: Uri) {
        val cursor = context!!.contentResolver.query(uri, null, null, null, null)
        if (cursor!= null && cursor.moveToFirst()) {
            val photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            // 添加图片
            val photoFile = File(photoPath)
            if (photoFile.exists()) {
                addPhoto(photoFile.absolutePath)
            } else {
                Toast.makeText(context!!, "选择图片失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context!!, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates the compression output directory if needed and returns its path with a trailing
     * slash, for Luban's setTargetDir.
     */
    fun getImageDirectory(): String {
        val dir =
            Environment.getExternalStorageDirectory().toString() + "/TakkFit/image/"
        val file = File(dir)
        file.mkdirs()
        return dir
    }

    /**
     * 新建用于保存拍照图片的路径
     */
    fun createTempImageUri(): Uri? {
        var dir: File? = null
        try {
            dir = File(Environment.getExternalStorageDirectory().absolutePath)
            if (!dir.exists() && !dir.mkdirs()) {
                return null
            }
            // Each capture reuses this one fixed file. The photo added to the list is Luban's
            // compressed copy in the image directory, so a later capture does not replace an
            // earlier entry.
            dir = File(dir.path + File.separator + "Pictures/temp.jpeg")
            imagePath = dir.path
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // File URIs are used before Android N. From N on, a FileProvider URI is needed, and its
        // authority (package name + ".fileProvider") must match the provider declared for the app.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(dir!!)
        } else {
            FileProvider.getUriForFile(context!!, context!!.packageName + ".fileProvider", dir!!)
        }
    }

    override fun initData() {
        //接受传递的数据
        val arguments = this.arguments
        if (arguments != null) {
            userId = arguments.getString("UserId").toString()
            if (arguments.containsKey("DATA")) {
                studentInfo = arguments.getParcelable("DATA")
            }
        }
        //Adapter
        photos.add(GridPhoto("", true))
        //recyclerview
        requireView().findViewById<RecyclerView>(R.id.rlPhotos).setHasFixedSize(true)
        // Four columns, so a full set of four photos fits in one row.
        requireView().findViewById<RecyclerView>(R.id.rlPhotos).layoutManager =
            GridLayoutManager(context!!, 4, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rlPhotos).adapter = photoAdapter
        //事件处理
        photoAdapter.onAddPhotoListener = { _, _ -> showPickDialog() }
        // Deleting from a full list leaves no add button at the end, so one is re-appended; e.g.
        // [p1, p2, p3, p4] minus p2 becomes [p1, p3, p4, add].
        photoAdapter.onDeleteListener = { position ->
            photos.removeAt(position)
            photoAdapter.notifyItemRemoved(position)
            if (!photos.last().isAddBtn) {
                photos.add(GridPhoto("", true))
                photoAdapter.notifyItemInserted(photos.size - 1)
            }
        }
        // Counter for the note field; it is rewritten with the text length after every edit.
        requireView().findViewById<TextView>(R.id.tvIndex).text = "0/100"
        requireView().findViewById<EditText>(R.id.etContent).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    requireView().findViewById<TextView>(R.id.tvIndex).text = "${s.toString().length}/100"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<TextView>(R.id.tvCreateReport).setOnClickListener {
            val activity = activity
            activity?.let {
                // The host must be PhysicalFitNessTestActivity, or this cast throws.
                val physicalFitNessTestActivity = activity as PhysicalFitNessTestActivity
                // The list is passed as it stands, so it still contains the add-button entry
                // unless four photos were chosen.
                physicalFitNessTestActivity.generateReport(
                    requireView().findViewById<EditText>(R.id.etContent).text.toString(),
                    photos
                )
            }

        }
    }

    /**
     * 处理图片选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeCamera) {
            // Only a completed capture is read back; a missing file then shows the failure toast.
            if (resultCode == Activity.RESULT_OK && imagePath.isNotEmpty()) {
                val photoFile = File(imagePath)
                if (photoFile.exists()) {
                    addPhoto(photoFile.absolutePath)
                } else {
                    Toast.makeText(context!!, "选择图片失败", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == requestCodeGallery) {
            if (data != null) {
                // A gallery result carries the picked image as the intent's data URI.
                val uri = data.data!!
                handlePickedUri(uri)
            }
        } else if (requestCode == requestCodeDownload) {
            if (data != null) {
                // A missing "IMGURL" extra becomes the text "null", because Kotlin's toString on
                // null gives that.
                val url = data.getStringExtra("IMGURL").toString()
                showLoading("图片下载中")
                // The downloaded file lands in the cache directory and is then compressed by
                // addPhoto like any other source.
                ImageDownloader.download(url, StorageUtils.getCacheDir(), object : ImageDownloader.Callback {
                    override fun onProgress(current: Long, total: Long) {

                    }

                    override fun onSuccess(file: File) {
                        // The loading state, the toast and addPhoto all run through the handler,
                        // not directly in the downloader callback.
                        handler.post {
                            hideLoading()
                            Toast.makeText(context!!, "下载成功", Toast.LENGTH_SHORT).show()
                            addPhoto(file.path)
                        }
                    }

                    override fun onFailure() {
                        handler.post {
                            hideLoading()
                            Toast.makeText(context!!, "下载失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_physical_test_fitnessreport_upload_layout
    }

    /** Drops the chosen photos, leaving the add button (the test screen clears its entries so). */
    fun clearPhotos() {
        photos.clear()
        photos.add(GridPhoto("", true))
        photoAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * "DATA" is written only for a non-null info, which is why initData checks containsKey
         * before reading it.
         */
        fun newInstance(userId: String, info: NewStudentUpdateInfo?): PhotoUploadFragment {
            val fragment = PhotoUploadFragment()
            val data = Bundle()
            data.putString("UserId", userId)
            if (info != null) {
                data.putParcelable("DATA", info)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (studentInfo != null) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
