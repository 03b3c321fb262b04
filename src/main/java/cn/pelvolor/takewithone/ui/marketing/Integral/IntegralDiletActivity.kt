/*
 * Shows one goods item's web page in a WebView and lets the user act on that item. Intent extras
 * fill the fields first: the page URL, the goods id and a mini-program code image URL. Click
 * handlers then call MarketingRepository for the item's detail or state. Tapping the image fetches
 * the detail and opens a bottom sheet that shows the goods with its images, and from there the
 * user can save the sheet to the album, share a WeChat mini-program link or open the poster
 * screen. Storage access is checked by SDK level and requested with code 1024, and a denial leads
 * to a dialog that links to system settings.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GetGoodsData
import cn.pelvolor.takewithone.data.GoodsData
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import cn.pelvolor.takewithone.ui.marketing.MarkeCreatActivity
import unnamed.CircleTransformation
import unnamed.ImageTransformation
import unnamed.OpenSettingsClickListener
import unnamed.ScreenUtil
import unnamed.ShareHelper
import com.squareup.picasso.Picasso
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.launch

/**
 * The layout comes from getLayoutId, and initData is the single place where state is read and
 * listeners are attached.
 */
class IntegralDiletActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_integral_dilet
    }

    /**
     * This must be assigned before initWebView runs, because the page is loaded only once, from
     * whatever value url holds at that moment.
     */
    var url="";
    /**
     * Stays 0 when the "goodsID" extra is missing; getGoodsId passes this value to both repository
     * calls and to the share path.
     */
    private var goodsId=0;
    /**
     * Loaded into img_card in the bottom sheet. It is set in initData before any click listener
     * can open the sheet.
     */
    var qrcodeWxapp=""

    override fun initData(savedInstanceState: Bundle?) {


        if (intent.hasExtra("url")){
            url=intent.getStringExtra("url").toString()
        }

         // Placed after the "url" extra is read, so the WebView loads the passed URL.
         initWebView()

        if (intent.hasExtra("goodsID")){
            goodsId= intent.getIntExtra("goodsID",0)
        }
        var stock_total=0
        if (intent.hasExtra("stock_total")){
            stock_total= intent.getIntExtra("stock_total",0)
        }

        // Only the presence of the "isShow" extra matters; its value is never read.
        if (intent.hasExtra("isShow")){
           findViewById<LinearLayout>(R.id.isShow).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.isShow).visibility=View.GONE
        }

        if (intent.hasExtra("goods_name")){
            val goods_name= intent.getStringExtra("goods_name").toString()
        }

        if (intent.hasExtra("textData")){
            val textData= intent.getStringExtra("textData").toString()
        }

        if (intent.hasExtra("Jifeng")){
            val Jifeng= intent.getStringExtra("Jifeng").toString()
        }

        if (intent.hasExtra("Jiazhi")){
            val Jiazhi= intent.getStringExtra("Jiazhi").toString()
        }

        if (intent.hasExtra("QrcodeWxapp")){
            qrcodeWxapp=intent.getStringExtra("QrcodeWxapp").toString()
        }


        if (intent.hasExtra("ivImgData1")){
            val ivImgData1=intent.getStringExtra("ivImgData1").toString()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this@IntegralDiletActivity.finish()
        }

        // The sheet is built from freshly fetched server data, not from intent extras. The !! on
        // user_id throws if no user is set on the app instance.
        findViewById<ImageView>(R.id.ivImg).setOnClickListener {
            launch {
                val repository = RepositoryLocator.getRepository(MarketingRepository::class)
                val marketingListRst = repository.getGoodsDetail(
                    getGoodsId(),
                    APP.appInstance.user?.user_id!!,
                )
                // Only rst == 0 opens the sheet; any other result shows nothing.
                if (marketingListRst.rst ==0){
                    val  data=marketingListRst.data as GetGoodsData
                    showBottomDialog(data.goods)
                }
            }

        }

        // Only shows a toast and closes the screen; no repository call is made here.
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            Toast.makeText(this,"保存草稿成功",Toast.LENGTH_SHORT).show()
            this@IntegralDiletActivity.finish()
        }

        findViewById<Button>(R.id.btnShangjia).setOnClickListener {
            launch {
                val repository = RepositoryLocator.getRepository(MarketingRepository::class)
                // The goods id, the value 20 and the "right_away_putaway" string are passed to
                // getGoodsState unchanged.
                val marketingListRst = repository.getGoodsState(
                    getGoodsId(),
                    20,
                    "right_away_putaway")
                // Both branches finish the activity, so a failure shows the server's msg and then
                // closes the screen anyway.
                if (marketingListRst.rst ==0){
                    Toast.makeText(this@IntegralDiletActivity,"上架商品完成",Toast.LENGTH_SHORT).show()
                    this@IntegralDiletActivity.finish()
                }else{
                    Toast.makeText(this@IntegralDiletActivity,marketingListRst.msg,Toast.LENGTH_SHORT).show()
                    this@IntegralDiletActivity.finish()
                }
            }

        }
    }


    private fun initWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        findViewById<WebView>(R.id.mywebview).webViewClient = WebViewClient()
        val settings = findViewById<WebView>(R.id.mywebview).settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.javaScriptEnabled = true
        settings.blockNetworkImage =false
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
        settings.mixedContentMode=WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        findViewById<WebView>(R.id.mywebview).loadUrl(url)

    }


    //保存图片
    fun saveImage(view: View) {

        val screenshot = captureBitmap(view)
        // Writes the bitmap into the shared image collection with a fixed title and description;
        // the returned URI is ignored.
        MediaStore.Images.Media.insertImage(contentResolver, screenshot, "Take_name", "Take_saveImage")
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws when the width or height is 0.
     */
    fun captureBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(
            view.width, view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Draws the view and its children into the bitmap at their current state, without
        // re-measuring.
        view.draw(canvas)
        return bitmap
    }


    //权限
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1024 matches the requestPermissions calls in the bottom sheet. The settings-page
        // launches also use 1024, but they return through onActivityResult, not here.
        if (requestCode == 1024) {
            // -1 is PackageManager.PERMISSION_DENIED, so a single denied permission is enough to
            // show the dialog.
            if (grantResults.contains(-1)) {
                val permissionDialog = Dialog(this, R.style.AlertDialog)
                permissionDialog.setContentView(R.layout.booking_dia)
                val tvTitle = permissionDialog.findViewById<TextView>(R.id.tv_title)
                val tvContent = permissionDialog.findViewById<TextView>(R.id.tv_content)
                val btnOpenPermission = permissionDialog.findViewById<TextView>(R.id.btn_go_set)
                val btnCancel = permissionDialog.findViewById<TextView>(R.id.btn_cancel)
                val permission = "存储"
                tvTitle.text = "${permission}授权未开启"
                tvContent.visibility = View.VISIBLE
                tvContent.text = "请在系统设置中\n开启${permission}授权"
                val window = permissionDialog.window
                if (window != null) {
                    val lp = window.attributes
                    val width = ScreenUtil.getScreenWidth(this)
                    // The width is set to 60% of the screen, e.g. 1080 px gives (1080 *
                    // 0.6).toInt() = 648.
                    lp.width = (width * 0.6).toInt()
                    window.setGravity(Gravity.CENTER)
                }
                btnOpenPermission.setOnClickListener(OpenSettingsClickListener(this, permissionDialog))
                btnCancel.setOnClickListener(CancelDialogListener(permissionDialog))
                permissionDialog.show()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion so it holds only the dialog it closes. Both the permission dialog
         * and the bottom sheet use it.
         */
        class CancelDialogListener(val dialog: Dialog) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
            }
        }
    }
    /**
     * data may be null; every field read goes through ?. so the sheet still opens.
     */
    private fun showBottomDialog(data: GoodsData?) {
        val dialog = Dialog(this, R.style.AlertDialog)
        dialog.setContentView(R.layout.integral_dia)
        // Neither back nor an outside tap closes the sheet; only cancel or a successful save path
        // does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            val width = ScreenUtil.getScreenWidth(this)
            // The sheet spans the full screen width and is anchored to the bottom with a slide
            // animation.
            lp.width = width
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.AnimBottom)
        }
        val body_dia_chuan=dialog.findViewById<TextView>(R.id.body_dia_chuan)
        val body_dia_img=dialog.findViewById<ImageView>(R.id.body_dia_img)
        val body_img=dialog.findViewById<ImageView>(R.id.body_img)
        val body_dia_title=dialog.findViewById<TextView>(R.id.tv_content)
        val body_dia_jifeng=dialog.findViewById<TextView>(R.id.body_dia_jifeng)
        val body_dia_jiazhi=dialog.findViewById<TextView>(R.id.body_dia_jiazhi)
        val body_dia_fanqu=dialog.findViewById<TextView>(R.id.body_dia_fanqu)
         //保存到相册的图片
        val body_dia_share=dialog.findViewById<ConstraintLayout>(R.id.body_dia_share)
        val img_card=dialog.findViewById<ImageView>(R.id.img_card)

        // With no venue, ?.name gives null and toString() shows the text "null"; points and
        // stock_total behave the same way below.
        body_dia_chuan.text=APP.appInstance.venue?.name.toString()
        body_dia_title.text= data?.goods_name
        body_dia_jifeng.text=data?.points.toString()
        body_dia_jiazhi.text=data?.goods_price
        // The price is drawn struck through, next to the points value.
        body_dia_jiazhi.paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
        body_dia_fanqu.text=data?.stock_total.toString()
        //普通图片加载
        try {
            // With no images the cover loads nothing, and the code image still loads.
            val url=data?.images?.firstOrNull()?.url
            // Any exception thrown while building these Picasso requests is swallowed, so the
            // sheet still shows with whatever images have loaded.
            Picasso.get().load(url).transform(ImageTransformation()).into(body_dia_img)
        //圆形图片加载
            Picasso.get().load(qrcodeWxapp).transform(CircleTransformation()).into(img_card)
            // The same first image goes into body_img as well as the cover.
            Picasso.get().load(data?.images?.firstOrNull()?.url).transform(ImageTransformation()).into(body_img)
        }catch (e:Exception){}


        val llsave=dialog.findViewById<LinearLayout>(R.id.llsave)
        llsave.setOnClickListener{
            // On Android 11+ without all-files access, the settings page opens and the tap returns
            // without saving, so the user must tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11及以上动态权限申请
                if (!Environment.isExternalStorageManager()) { //跳转到系统的所有文件管理权限设置页
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 1024)
                    return@setOnClickListener
                } else {
                    dialog.cancel()
                    Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6-10动态权限申请
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in onRequestPermissionsResult with code 1024. Returning here
                // skips the save, so a grant also needs a second tap.
                ActivityCompat.requestPermissions(this, arrayOf(
                                   Manifest.permission.READ_EXTERNAL_STORAGE,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE), 1024)
                return@setOnClickListener } else {
                dialog.cancel()
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
                    }
                } else { //Android 6以下静态权限声明
                dialog.cancel()
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
                }
                // Reached only when access is already held or the SDK is below 6. It captures
                // body_dia_share right after dialog.cancel().
                saveImage(body_dia_share)
        }


        val cancel=dialog.findViewById<TextView>(R.id.btn_cancel)
        cancel.setOnClickListener(CancelDialogListener(dialog))

        //微信分享
        val weixinLayout=dialog.findViewById<LinearLayout>(R.id.weixinLayout)
        // Uses the same SDK-dependent storage gate as saving; the share is built only when access
        // is already held.
        weixinLayout.setOnClickListener {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11及以上动态权限申请
                if (!Environment.isExternalStorageManager()) { //跳转到系统的所有文件管理权限设置页
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + this.packageName)
                    this.startActivityForResult(intent, 1024)
                } else {
                    //判断用户有权限之后，启动页面
                    val dt = ShareHelper(this)
                    // Produces a path such as goodsId 12, venue 3, user 7 →
                    // "pages/user/userGiftDetail/userGiftDetail?goods_id=12&venue_id=3&user_id=7";
                    // a null venue or user adds the text "null".
                    val url="pages/user/userGiftDetail/userGiftDetail?goods_id="+getGoodsId()+"&venue_id="+APP.appInstance.venue?.id+"&user_id="+ APP.appInstance.user?.user_id
                    dt.shareMiniProgramPoints(SHARE_MEDIA.WEIXIN, url, R.drawable.ic_dt_share_custom)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6-10动态权限申请
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Unlike the save handler, nothing follows this branch, so no explicit return
                    // is needed.
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1024
                    )
                } else {
                    //判断用户有权限之后，启动页面
                    val dt = ShareHelper(this)
                    val url="pages/user/userGiftDetail/userGiftDetail?goods_id="+getGoodsId()+"&venue_id="+APP.appInstance.venue?.id+"&user_id="+ APP.appInstance.user?.user_id
                    dt.shareMiniProgramPoints(SHARE_MEDIA.WEIXIN, url, R.drawable.ic_dt_share_custom)
                }
            } else { //Android 6以下静态权限声明
                //判断用户有权限之后，启动页面
                val dt = ShareHelper(this)
                val url="pages/user/userGiftDetail/userGiftDetail?goods_id="+getGoodsId()+"&venue_id="+APP.appInstance.venue?.id+"&user_id="+ APP.appInstance.user?.user_id
                dt.shareMiniProgramPoints(SHARE_MEDIA.WEIXIN, url, R.drawable.ic_dt_share_custom)
            }
        }

        //海报分享
        val hbLayout=dialog.findViewById<LinearLayout>(R.id.hbLayout)
        // Starts MarkeCreatActivity with no extras and leaves this sheet open underneath.
        hbLayout.setOnClickListener {
            startActivity(Intent(this, MarkeCreatActivity::class.java))
        }

        dialog.show()
    }

    /**
     * The one accessor for goodsId, used by the repository calls and the share path.
     */
    fun getGoodsId():Int{
        return goodsId
    }

}
