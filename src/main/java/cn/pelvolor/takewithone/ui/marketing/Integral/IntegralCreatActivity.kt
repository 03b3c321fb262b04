/*
 * Drives a form screen that either adds a new goods item or edits an existing one through the
 * marketing repository, depending on the "SetSass" extra. initData reads the launch extras into
 * the fields and form, makes two check boxes switch the type field, and attaches the click
 * handlers; setupImageList must run after the extras are read so that goodsImages can seed the
 * picture list. Adding a picture goes through the storage-permission checks, the gallery result in
 * onActivityResult, and uploadImage, which posts the file on a background thread and appends the
 * returned URL to imageList on the UI thread. Saving reads the form fields at click time and sends
 * imageList to addGoods or getGoodsEdit. Request code 13 marks the gallery pick, and 1024 marks
 * the storage-permission flow.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GetGoodsListsData
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.util.ArrayList
import unnamed.Analytics
import unnamed.CancelClickListener
import unnamed.ImageAdapter
import unnamed.MarketingApi
import unnamed.PermissionClickListener
import unnamed.RepositoryLocator
import unnamed.ScreenUtil

/**
 * The fields below hold the item loaded from the launch extras in edit mode; type is the per-limit
 * value that the check boxes switch between 0 and -1 and that getGoodsEdit sends.
 */
class IntegralCreatActivity : BaseActivity() {
    /**
     * "ADD" selects add mode; any other value, including this empty default when the extra is
     * missing, is treated as edit mode by the back and next buttons.
     */
    var sass = ""
    var type = -1
    var goodsId = 0
    var goodsName = ""
    var category_id = 0
    var linePrice = ""
    var points = ""
    var status = 0
    var stockTotal = 0
    var virtualSales = 0
    var sellingDesc = ""
    /**
     * Replaced by the "Images" extra in edit mode and copied into imageList by setupImageList;
     * nothing else reads it.
     */
    var goodsImages = arrayListOf<String>()
    var content = ""

    fun uploadImage(
        file: File,
        mediaType: String
    ): String {
        // A new client is built on every call; the multipart form carries the venue id and the
        // file.
        val client = OkHttpClient()
        val fileBody: RequestBody = file.asRequestBody(mediaType.toMediaTypeOrNull())
        val venue = APP.getInstance().venue
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("venue_id", venue?.id.toString())
            .addFormDataPart("file", file.name, fileBody)
        val requestBody: MultipartBody = builder.build()
        var pre = Analytics.preferences
        // The stored cookie string is sent as the Cookie header; a missing key gives an empty
        // header value.
        var cookieStr = pre.getString("cookie", "") as String
        var request: Request = Request.Builder()
            .addHeader("Cookie",cookieStr)
            .url(MarketingApi.baseUrl() + "ptpro/coupon/upload")
            .post(requestBody)
            .build()
        var resbody = ""
        // execute() blocks, so the call runs on a plain thread and the method returns at once; the
        // upload result reaches the screen only through the runOnUiThread block below.
        Thread {
            try {
                val response: Response = client.newCall(request).execute()
                val body: ResponseBody? = response.body
                if (body != null) {
                    resbody = body.string()
                    body.close()
                    // 从返回的 JSON 中截取图片地址
                    val keyNm = "url\":\""
                    // Example: a body ending in "url":"a\/b.jpg"} gives the text a\/b.jpg"} after
                    // the key, which is cut at the quote-brace to a\/b.jpg, and removing the
                    // backslashes gives a/b.jpg.
                    val startIndex = resbody.indexOf(keyNm)
                    var endIndex = 0
                    var endStr =""
                    var imageUrl =""
                    if (startIndex >= 0) {
                        endIndex = startIndex + keyNm.length
                        endStr = resbody.substring(endIndex)
                        // If no quote-brace follows the URL, indexOf returns -1, so substring
                        // throws and the catch below drops the result.
                        endIndex = endStr.indexOf("\"}")
                        endStr = endStr.substring(0, endIndex) //提取到的结果
                        imageUrl = endStr.replace("\\", "")
                    }
                    // Only image/jpg uploads feed the picture list; onActivityResult always passes
                    // that type.
                    if (startIndex >= 0 && mediaType == "image/jpg") {
                        // imageList and the adapter are changed only on the UI thread, because
                        // RecyclerView updates must happen there.
                        runOnUiThread {
                            imageList.add(imageUrl)
                            imageAdapter.notifyDataSetChanged()
                        }
                    }

                }
            } catch (e: Exception) {
            }
        }.start()
        return resbody
    }
    /**
     * Matched in onActivityResult to recognise the gallery pick; 1024 is used separately for the
     * storage permission and for the all-files settings screen.
     */
    private val requestCode = 13


    /**
     * Passed to imageAdapter when it is built; after each change to this list the code calls
     * notifyDataSetChanged, and both save calls send this list.
     */
    private val imageList = ArrayList<String>()


    private val imageAdapter: ImageAdapter =
        ImageAdapter(arrayOf(R.layout.item_goods_image), imageList)

    @SuppressLint("WrongConstant")
    fun setupImageList() {
        var llImg = findViewById<RecyclerView>(R.id.RecyclerView)
        llImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        llImg.adapter = imageAdapter
        // The upload area is shown again when fewer than four pictures exist before the removal.
        // remove(url) deletes by value, so if a URL appears twice only its first occurrence goes.
        imageAdapter!!.setOnDeleteListener { url, position ->
            if (imageList.size<4){
              findViewById<LinearLayout>(R.id.llImageUp).visibility = View.VISIBLE
            }
            if (imageList.size>0){
                imageList.remove(url)
                imageAdapter!!.notifyDataSetChanged()
            }
        }
        // In add mode goodsImages is still empty, so the list starts empty.
        for (i in goodsImages){
            imageList.add(i)
        }
        imageAdapter.notifyDataSetChanged()
    }
    /**
     * Shown by the back arrow in edit mode only; confirming repeats the next button's edit-mode
     * validation and getGoodsEdit call, and cancelling closes the screen without saving.
     */
    fun showSaveDialog() {
        val dialog = Dialog(this, R.style.MyAlertDialog)
        dialog.setContentView(R.layout.dialog_default)
        val window = dialog!!.window
        window?.setGravity(Gravity.CENTER)
        dialog.findViewById<TextView>(R.id.dia_title).text = "是否保存此次编辑"
        dialog.findViewById<TextView>(R.id.txt_det).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.txt_window).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.dia_cletbut).setOnClickListener {
            // Only quantity and virtual sales are checked, since these are the two fields
            // converted with toInt; the other fields are sent as typed.
            if (findViewById<EditText>(R.id.etShuliang).text.toString().toIntOrNull() == null) {
                Toast.makeText(this@IntegralCreatActivity, "请输入礼品数量", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString().toIntOrNull() == null) {
                Toast.makeText(this@IntegralCreatActivity, "请输入虚拟销量 若不想输入就输入0", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            launch {
                // The quantity and virtual-sales fields are checked to be whole numbers before
                // the save is launched.
                val res = RepositoryLocator.getMarketingRepo().getGoodsEdit(APP.getInstance().venue!!.id,goodsId,1,findViewById<EditText>(R.id.etName).text.toString(),1,type,findViewById<EditText>(R.id.edJiFengShui).text.toString(),
                    findViewById<EditText>(R.id.edJiaZhi).text.toString(),"",findViewById<EditText>(R.id.etShuliang).text.toString().toInt(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString().toInt(),0,imageList,"")
                // The screen closes whatever rst is; only success shows a toast.
                if (res.rst == 0) {
                    Toast.makeText(this@IntegralCreatActivity, "更新完成", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    finish()
                }
            }
            // The dialog closes right after the coroutine starts, before the save returns.
            dialog.cancel()
        }
            dialog.findViewById<TextView>(R.id.dia_cancel).setOnClickListener {
            dialog.cancel()
            finish()
        }
        dialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_integral_creat
    }

    /**
     * Order matters here: the title is set first, then the check boxes, then the edit extras, then
     * setupImageList, which needs goodsImages already filled.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.hasExtra("SetSass")) {
            sass = intent.getStringExtra("SetSass").toString()
            // Any SetSass value other than "ADD" gets the edit title; with no extra at all the
            // title is left as the layout sets it.
            if (sass == "ADD") {
                findViewById<TextView>(R.id.tvTitle).text = "新增礼品"
            } else
                findViewById<TextView>(R.id.tvTitle).text = "修改礼品"
        }

        // Makes the two check boxes act as a pair by swapping their background drawables. Checking
        // buxian sets type 0 and checking yici sets -1; unchecking either gives the opposite
        // value. Only the other box's background changes, and its isChecked state stays as it was.
        fun checkBoxs() {
            var check = findViewById<CheckBox>(R.id.buxian)
            check!!.setBackgroundResource(R.drawable.moren)
            check!!.setOnClickListener {
                val checkboxs = findViewById<CheckBox>(R.id.yici)
                if (check.isChecked) {
                    checkboxs!!.setBackgroundResource(R.drawable.moren)
                    check!!.setBackgroundResource(R.drawable.xuanzhong)
                    type = 0
                } else {
                    check!!.setBackgroundResource(R.drawable.moren)
                    checkboxs!!.setBackgroundResource(R.drawable.xuanzhong)
                    type = -1
                }
            }
            val check2 = findViewById<CheckBox>(R.id.yici)
            check2.setOnClickListener {
                val checkboxd = findViewById<CheckBox>(R.id.buxian)
                if (check2.isChecked) {
                    checkboxd!!.setBackgroundResource(R.drawable.moren)
                    check2!!.setBackgroundResource(R.drawable.xuanzhong)
                    type = -1
                } else {
                    check2!!.setBackgroundResource(R.drawable.moren)
                    checkboxd!!.setBackgroundResource(R.drawable.xuanzhong)
                    type = 0
                }
            }
        }

        checkBoxs()
        // Edit mode: the caller passes the item's fields as extras. getStringExtra(...).toString()
        // turns a missing string extra into the text "null", and the "Images" extra must be
        // present or the !! below throws.
        if (intent.hasExtra("goodsid")) {
            goodsId = intent.getIntExtra("goodsid", 0)
            linePrice = intent.getStringExtra("line_price").toString()
            type = intent.getIntExtra("per_limit",0)
            points = intent.getIntExtra("points", 0).toString()
            // This local points shadows the field: it holds goods_price and fills edJiaZhi, while
            // this.points, taken from the int "points" extra, fills edJiFengShui. Example:
            // points=50 and goods_price="9.9" put 50 in edJiFengShui and 9.9 in edJiaZhi.
            var points = intent.getStringExtra("goods_price").toString()
            goodsName = intent.getStringExtra("goods_name").toString()
            status = intent.getIntExtra("status",0)
            category_id = intent.getIntExtra("category_id",0)
            stockTotal = intent.getIntExtra("stock_total",0)
            linePrice = intent.getStringExtra("line_price").toString()
            sellingDesc = intent.getStringExtra("selling_desc").toString()
            content = intent.getStringExtra("content").toString()
            virtualSales = intent.getIntExtra("sales_initial", 0)
            goodsImages = intent.getStringArrayListExtra("Images")!!
            findViewById<EditText>(R.id.etName).setText(goodsName)
            findViewById<EditText>(R.id.edJiFengShui).setText(this.points)
            findViewById<EditText>(R.id.edJiaZhi).setText(points)
            findViewById<EditText>(R.id.etShuliang).setText(stockTotal.toString())
            findViewById<EditText>(R.id.edXuNiXiaoLiang).setText(virtualSales.toString())
        }

        setupImageList()
        findViewById<LinearLayout>(R.id.llImageUp).setOnClickListener {
            // On Android 11 and later, picking needs all-files access; without it the settings
            // screen opens under 1024, which onActivityResult does not handle, so the user has to
            // tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 1024)
                }else{
                    // Four pictures is the cap: a tap when four are present hides the upload area
                    // instead of opening the gallery.
                    if (imageList.size < 4) {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, requestCode)
                    }else{
                        findViewById<LinearLayout>(R.id.llImageUp).visibility = View.GONE
                    }
                }
            } else {
                // Android 6 to 10 ask for runtime read and write storage permission. A denial is
                // handled in onRequestPermissionsResult, and a grant opens nothing until the next
                // tap.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            1024
                        )
                    }else{
                        if (imageList.size < 4) {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(intent, requestCode)
                        }else{
                            findViewById<LinearLayout>(R.id.llImageUp).visibility = View.GONE
                        }
                    }

                }else {
                    // Below Android 6, permissions are granted at install, so the gallery opens
                    // directly.
                    if (imageList.size < 4) {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, requestCode)
                    }else{
                        findViewById<LinearLayout>(R.id.llImageUp).visibility = View.GONE
                    }

                }
            }
        }
        // In edit mode, back asks whether to save; in add mode the form is dropped.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (sass != "ADD") {
                showSaveDialog()
            } else {
                finish()
            }
        }
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Add mode requires one picture and a non-empty value in each text field; quantity and
            // virtual sales are converted with toInt only inside the coroutine.
            if (sass == "ADD") {
                if (imageList.size<=0){
                    Toast.makeText(this, "请选择礼品照片", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.etName).text.toString() == "" || findViewById<EditText>(R.id.etName).text == null){
                    Toast.makeText(this, "请输入礼品名称", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.edJiFengShui).text.toString() == "" || findViewById<EditText>(R.id.edJiFengShui).text == null){
                    Toast.makeText(this, "请输入积分数值", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.edJiaZhi).text.toString() == "" || findViewById<EditText>(R.id.edJiaZhi).text == null){
                    Toast.makeText(this, "请输入礼品价值", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.etShuliang).text.toString() == "" || findViewById<EditText>(R.id.etShuliang).text == null){
                    Toast.makeText(this, "请输入礼品数量", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
             if (findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString() == "" || findViewById<EditText>(R.id.edXuNiXiaoLiang).text == null){
                Toast.makeText(this, "请输入虚拟销量 若不想输入就输入0", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
                }
                launch {
                    // addGoods always sends -1 as the per-limit argument instead of type, and
                    // passes the etLiPingData text twice.
                    val res = RepositoryLocator.getMarketingRepo().addGoods(APP.getInstance().venue!!.id,1,findViewById<EditText>(R.id.etName).text.toString(),1,-1,findViewById<EditText>(R.id.edJiFengShui).text.toString(),
                                            findViewById<EditText>(R.id.edJiaZhi).text.toString(),"",findViewById<EditText>(R.id.etShuliang).text.toString().toInt(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString().toInt(),0,imageList)
                         if (res.rst == 0) {
                            var bundle = Bundle()
                            // 新增成功后取最新的礼品列表，打开最后一条的详情
                            launch {
                                var goodsLists = RepositoryLocator.getMarketingRepo().getGoodsLists(APP.getInstance().venue!!.id, 10)
                                if (goodsLists.rst == 0) {
                                    var data = goodsLists.data as GetGoodsListsData
                                    var goods = data.list
                                    // An empty list shows goodsLists.msg and keeps the form open;
                                    // opening the detail screen finishes this one.
                                    if (goods?.size!! > 0){
                                        // Example: if three items come back, goods[2] is opened,
                                        // with its url, the isShow flag "Show" and its goods_id as
                                        // goodsID.
                                        bundle.putString("url", goods[goods.size-1].url)
                                        bundle.putString("isShow", "Show")
                                        bundle.putInt("goodsID", goods[goods.size-1].goods_id)
                                        val intent =
                                            Intent(this@IntegralCreatActivity, IntegralDiletActivity::class.java)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        finish()
                                    }else Toast.makeText(this@IntegralCreatActivity, goodsLists.msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                }
            }else{
                // Edit mode skips the add-mode checks and requires only that quantity and virtual
                // sales parse as Int. It then sends the same getGoodsEdit call as the save dialog,
                // including the type set by the check boxes.
                if (findViewById<EditText>(R.id.etShuliang).text.toString().toIntOrNull() == null) {
                    Toast.makeText(this, "请输入礼品数量", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString().toIntOrNull() == null) {
                    Toast.makeText(this, "请输入虚拟销量 若不想输入就输入0", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                launch {
                    val res = RepositoryLocator.getMarketingRepo().getGoodsEdit(APP.getInstance().venue!!.id,goodsId,1,findViewById<EditText>(R.id.etName).text.toString(),1,type,findViewById<EditText>(R.id.edJiFengShui).text.toString(),
                        findViewById<EditText>(R.id.edJiaZhi).text.toString(),"",findViewById<EditText>(R.id.etShuliang).text.toString().toInt(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.etLiPingData).text.toString(),findViewById<EditText>(R.id.edXuNiXiaoLiang).text.toString().toInt(),0,imageList,"")
                    if (res.rst == 0) {
                        Toast.makeText(this@IntegralCreatActivity, "更新完成", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful gallery pick under request 13 is handled; cancelled picks and the
        // return from the 1024 settings screen fall through. super is not called.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            var filePath: String? = null
            val selectedImageUri = data?.data
            if (selectedImageUri != null) {
                val cursor = contentResolver.query(
                    selectedImageUri,
                    arrayOf(MediaStore.Images.Media.DATA),
                    null,
                    null,
                    null
                )
                cursor?.moveToFirst()
                // A null cursor or a missing DATA column (index -1) leaves filePath null, and the
                // return on the next line then ends the method without uploading.
                filePath = cursor?.getColumnIndex(MediaStore.Images.Media.DATA)?.takeIf { it >= 0 }?.let { cursor.getString(it) }
                cursor?.close()
                val file = File(filePath ?: return)
                     // The "image/jpg" type is what lets uploadImage add the returned URL to the
                     // picture list; the returned string is not used.
                     uploadImage(file, "image/jpg")

                }
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial of either storage permission shows a prompt. A full grant does nothing more
        // here.
        if (requestCode == 1024) {
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                val dialog = Dialog(this, R.style.MyAlertDialog)
                dialog.setContentView(R.layout.dialog_bluetooth)
                dialog.findViewById<TextView>(R.id.dia_title).text = "存储" + "授权未开启"
                dialog.findViewById<TextView>(R.id.bluet_txt).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.bluet_txt).text = "请在系统设置中\n开启" + "存储" + "授权"
                val win = dialog.window
                if (win != null) {
                    // The dialog is 60% of the screen width; for example, a 1080 px screen gives
                    // 648 px.
                    win.attributes.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt()
                    win.setGravity(Gravity.CENTER)
                }
                dialog.findViewById<TextView>(R.id.dia_cletbut)
                    .setOnClickListener(PermissionClickListener(this,  dialog))
                dialog.findViewById<TextView>(R.id.dia_cancel)
                    .setOnClickListener(CancelClickListener(dialog))
                dialog.show()

            }
        }
    }

}
