/*
 * Shows a list of gift goods, one row per GetGoodsLists item, and turns each row's spinner choice
 * into an action: a full-width detail sheet that can be shared or saved to the gallery, a stock
 * dialog, a confirm dialog, or one of two activities. bindView wires the spinner, and
 * onItemSelected resets it to position 0 at the end of every call so the same choice can fire
 * again. On Android 6 and later the detail sheet opens only if storage access is already held;
 * otherwise the choice only asks for it. Confirming in the confirm dialog runs two repository
 * calls in a coroutine, then refills goodsList on the UI thread and refreshes the rows.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDiletActivity
import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralJiLuActivity

import com.squareup.picasso.Picasso
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * activity serves the permission checks and the settings intent, while context builds the dialogs
 * and is cast to Activity in detail and in the refresh step, so those casts throw unless it is an
 * Activity. goodsList is also passed to the base constructor and is cleared and refilled by
 * ConfirmExchangeClickListener.
 */
class ExchangeGiftAdapter(var activity: Activity, integers: Array<Int?>, var goodsList: MutableList<GetGoodsLists>, var context: Context) :
    BaseListAdapter<GetGoodsLists>(integers, goodsList, null) {
    var tag: String = "DuiHuanLiPingAdapter"

    /**
     * Shows the current stock_total and the first image, gathers every image URL, and leaves the
     * confirm action to ModifyStockClickListener, which gets the input field, the goods, the URL
     * list and the dialog.
     */
    fun showStockDialog(data: GetGoodsLists) {
        val dialog = Dialog(context, R.style.MyDialogTheme)
        dialog.setContentView(R.layout.activity_kucun_dialog)
        val inputText = dialog.findViewById<TextView>(R.id.text)
        val tvK = dialog.findViewById<TextView>(R.id.KucunText)
        val coverImage = dialog.findViewById<ImageView>(R.id.goodImage)
        val imageUrls = ArrayList<String>()
        // When images is null or empty, the cover is skipped and stays at the layout default.
        if (!data!!.images.isNullOrEmpty()) {
            Picasso.get()
                .load(data!!.images?.get(0)?.url)
                .transform(ImageTransformation())
                .into(coverImage)
        }
        tvK.text = "现在有：" + data!!.stock_total + "份"
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        // Every image URL is collected, nulls left out. If images is null, the exception is
        // swallowed and the list passed on stays empty.
        try {
            for (image in data!!.images!!) {
                image.url?.let { imageUrls.add(it) }
            }
        } catch (e: Exception) {
        }
        val confirmButton = dialog.findViewById<TextView>(R.id.ConfirmImage)
        confirmButton.setOnClickListener(ModifyStockClickListener(this, inputText, data, imageUrls, dialog))
        val exitButton = dialog.findViewById<TextView>(R.id.ExitImage)
        exitButton.setOnClickListener(CancelDialogListener(dialog))
        dialog.show()
    }

    /**
     * Shows a centred dialog whose confirm button hands the goods to ConfirmExchangeClickListener
     * and whose exit button only cancels.
     */
    fun showConfirmDialog(data: GetGoodsLists) {
        val dialog = Dialog(context, R.style.MyDialogTheme)
        dialog.setContentView(R.layout.activity_duihuan_dailog)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        val confirmButton = dialog.findViewById<TextView>(R.id.ConfirmImage)
        confirmButton.setOnClickListener(ConfirmExchangeClickListener(data, dialog));
        val exitButton = dialog.findViewById<TextView>(R.id.ExitImage)
        exitButton.setOnClickListener(CancelDialogListener(dialog))
        dialog.show()
    }

    /**
     * Opens a bottom sheet with the goods' name, points, struck-through price, stock, images and
     * the QR code from qrcode.wxapp. Back presses and outside touches cannot close it, so it
     * closes through the exit button or the save action; the friend-share action leaves it open.
     */
    @SuppressLint("MissingInflatedId")
    private fun detail(data : GetGoodsLists){
        val dialog = Dialog(context, R.style.MyDialogTheme)
        dialog.setContentView(R.layout.activity_duihuan_detail_dialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window: Window? = dialog.getWindow()
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.getAttributes()
            /**
             * 获取设备的宽度
             */
            val totalWidth = ScreenUtil.getScreenWidth(context as Activity)
            // The window spans the full screen width, sits at the bottom and slides in with
            // AnimBottom.
            lp.width = totalWidth
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.AnimBottom)// 添加动画
        }
        val venueName = dialog.findViewById<TextView>(R.id.venueName)
        val goodsImage = dialog.findViewById<ImageView>(R.id.goodsImage)
        val coverImage = dialog.findViewById<ImageView>(R.id.CoverImage)
        val goodsName = dialog.findViewById<TextView>(R.id.goodsName)
        val jifengnum = dialog.findViewById<TextView>(R.id.jifengnum)
        val jiazhinum = dialog.findViewById<TextView>(R.id.jiazhinum)
        val stocknum = dialog.findViewById<TextView>(R.id.stocknum)
        val viewGroup = dialog.findViewById<ConstraintLayout>(R.id.ScrollViewConstraintLayout1)
        val qrCodeImage = dialog.findViewById<ImageView>(R.id.qrcode_image)
        // With no venue set, venue?.name is null and toString() turns it into the text "null".
        venueName.text = APP.appInstance.venue?.name.toString()
        goodsName.text = data.goods_name
        jifengnum.text = data.points.toString()
        jiazhinum.text = data.goods_price
        // Assigning the flags instead of adding to them leaves strike-through as the paint's only
        // flag.
        jiazhinum.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        stocknum.text = data.stock_total.toString() + "件"
        // All three loads share one try, so an exception from an earlier load skips the later
        // ones; the first image fills both goodsImage and coverImage.
        try {
            Picasso.get()
                .load(data.images?.firstOrNull()?.url)
                .transform(ImageTransformation())
                .into(goodsImage)
            Picasso.get()
                .load(data.qrcode?.wxapp)
                .transform(CircleTransform())
                .into(qrCodeImage)
            Picasso.get()
                .load(data.images?.firstOrNull()?.url)
                .transform(ImageTransformation())
                .into(coverImage)
        }
        catch (e:java.lang.Exception){
        }
        val shareFriendLayout = dialog.findViewById<LinearLayout>(R.id.FriendShare)
        shareFriendLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The shared path carries goods, venue and user ids, and any of those that is null
                // appears as the text "null".
                val helper = ShareHelper(context as Activity)
                helper.shareMiniProgramPoints(
                    SHARE_MEDIA.WEIXIN,
                    "pages/user/userGiftDetail/userGiftDetail?goods_id=${data.goods_id}&venue_id=${APP.appInstance.venue?.id}&user_id=${APP.appInstance.user?.user_id}",
                    R.drawable.goods_nopotos_image
                )
            }
        })
        val shareLayout = dialog.findViewById<LinearLayout>(R.id.ShareLayout)
        shareLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The dialog is cancelled before saving, and captureView then reads viewGroup's
                // width and height, which must be non-zero at that point.
                dialog.cancel()
                saveViewToGallery(viewGroup)
            }
        })

        val CancelDialog = dialog.findViewById<TextView>(R.id.ExitImage)
        CancelDialog.setOnClickListener(CancelDialogListener(dialog))
        dialog.show()
    }

    /**
     * Renders the view into a bitmap and inserts it into the shared image store with a fixed title
     * and description; the returned location is not used.
     */
    fun saveViewToGallery(view: View) {
        val bitmap = captureView(view)
        MediaStore.Images.Media.insertImage(
            context.contentResolver, bitmap, "Take_name", "Take_saveImage"
        )
    }
    /**
     * Draws the view at its current pixel size into a new ARGB_8888 bitmap, 4 bytes per pixel: a
     * 1080 × 1600 view needs 6,912,000 bytes. A width or height of 0, as before layout, makes
     * createBitmap throw.
     */
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Fills one row and installs its button and spinner listeners; both capture this row's data,
     * so a reused holder gets them replaced on each bind.
     */
    override fun bindView(holder: ViewHolder, data: GetGoodsLists, position: Int, layoutId: Int) {

        val goodName = holder?.getView(R.id.GoodName) as TextView
        val goodStockTotal = holder?.getView(R.id.GoodStockTotal) as TextView
        val goodImage = holder?.getView(R.id.goodImage) as ImageView
        val QuandeTextJ = holder?.getView(R.id.jifengnum) as TextView
        val QuandeText =  holder?.getView(R.id.QuandeText) as TextView
        val KucunTextJ =   holder?.getView(R.id.KucunTextJ) as TextView
        val spinner =   holder?.getView(R.id.MySpinner) as Spinner
        val linbtn =  holder?.getView(R.id.btn_exchage_gifts) as LinearLayout
        val imgUrls = data?.images
        if (imgUrls!=null){
            // Every image is loaded into the same goodImage, and Picasso cancels a target's
            // earlier request when a new one starts, so the last URL in the list is the one shown.
            imgUrls.forEach{
                    img -> Picasso.get().load(img.url).transform(ImageTransformation()).into(goodImage)
            }
        }


        // The row's exchange button is handled by IntegralNavigateClickListener with this holder
        // and item.
        linbtn.setOnClickListener(IntegralNavigateClickListener(holder,data))
        val imgUrl = data?.images
        if (imgUrl!=null){
            imgUrl.forEach{
                    img -> Picasso.get().load(img.url).transform(ImageTransformation()).into(goodImage)
            }
        }

        goodName.text = data?.goods_name
        QuandeTextJ.text = data.points.toString()
        goodStockTotal.text ="剩余：${data.stock_total}"
        QuandeText.text ="未核销：${data.notVerifiy}"
        KucunTextJ.text ="已兑：${data.sales_actual}"
        // Item 0 is the idle entry: Android reports an initial selection of 0 once the spinner is
        // laid out, and that case skips straight to the reset.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if (position!=0) {
                    // Item 1 opens the detail sheet only when storage access is already held;
                    // otherwise it only starts the grant flow, and this call does not open the
                    // sheet afterwards.
                    if(position==1){
                        // From API 30 the check is all-files access, asked for through the system
                        // settings screen for this package with request code 0x400.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11
                            if (!Environment.isExternalStorageManager()) {
                                val intent =
                                    Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                val uri = Uri.parse("package:" + activity.getPackageName());
                                intent.setData(uri);
                                activity.startActivityForResult(intent, 0x400);
                            }
                            else{
                                detail(data)
                            }
                        } else {
                            // On API 23 to 29 both read and write storage must be granted, and
                            // missing either requests both with the same request code; below API
                            // 23 the sheet opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        activity,
                                        arrayOf<String>(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ),
                                        0x400
                                    );
                                } else {
                                    detail(data)
                                }
                            } else {
                                detail(data)
                            }
                        }


                    }else if(position == 2){
                        // Item 2 passes the goods fields to IntegralDiletActivity as extras;
                        // goods_name is sent under both "goods_name" and "textData", and points
                        // travels as a string.
                        val intent = Intent(holder!!.itemView.context, IntegralDiletActivity::class.java)

                        intent.putExtra("url",data.url)
                        intent.putExtra("goods_name",data.goods_name)
                        intent.putExtra("goodsID",data.goods_id)
                        intent.putExtra("textData",data.goods_name)
                        intent.putExtra("Jifeng",data.points.toString())
                        intent.putExtra("Jiazhi",data.goods_price)
                        intent.putExtra("stock_total",data.stock_total)

                        // A null or empty list only skips the extra, and the receiving activity
                        // then gets no "imageData1".
                        if (!data.images.isNullOrEmpty()) {
                            intent.putExtra("imageData1",data.images?.get(0)?.url)
                        }
                        intent.putExtra("QrcodeWxapp",data?.qrcode?.wxapp)
                        holder.itemView.context.startActivity(intent)
                    }
                    else if(position == 3){
                        // Item 3 opens the stock dialog, and item 4 below opens the confirm
                        // dialog.
                        showStockDialog(data)

                    }
                    else if(position==4){
                        showConfirmDialog(data)
                    }
                    else if(position == 5){
                        // Item 5 opens IntegralJiLuActivity with only the goods url and id.
                        val intent = Intent(holder!!.itemView.context, IntegralJiLuActivity::class.java)
                        intent.putExtra("url",data.url)
                        intent.putExtra("goodsID",data.goods_id)

                        holder.itemView.context.startActivity(intent)
                    }
                }
                // A spinner reports a selection only when it changes, so resetting to 0 after
                // every choice lets the same item be picked again; the reset itself arrives as
                // position 0 and does nothing.
                spinner.setSelection(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

    }

    /**
     * Every row reports view type 0, so all rows share one layout type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * 确定下架按钮点击监听类：下架商品后重新拉取场馆商品列表并刷新
     */
    inner class ConfirmExchangeClickListener(private val goods:GetGoodsLists, private val dialog:Dialog): View.OnClickListener {

        override fun onClick(v: View?) {
            // The coroutine runs off the main thread while the dialog is cancelled at once, before
            // either request finishes.
            GlobalScope.launch {
                var repository = RepositoryLocator.getRepository(MarketingRepository::class.java)
                var response = repository.getGoodsXiaJia(goods.goods_id,30)
                // Any rst other than 0 from the first call ends the coroutine here, so the list is
                // neither fetched again nor redrawn.
                if (response.rst != 0) {
                    return@launch
                }
                var repository_venue = RepositoryLocator.getRepository(MarketingRepository::class.java)
                // The venue is read with !!, so a missing venue throws inside the coroutine after
                // the first call has already succeeded.
                var response_venue = repository_venue.getGoodsLists(
                        APP.getInstance().getVenue()!!.id,20)
                (context as Activity).runOnUiThread {
                    if (response_venue.rst == 0) {
                        // The list is cleared before the refill, so a null list leaves it empty
                        // and the rows blank after the refresh, and a data value that is not
                        // GetGoodsListsData makes the cast throw after the clear.
                        goodsList.clear()
                        var list = (response_venue.data as GetGoodsListsData).list
                        list?.let {
                            for (lists in list) {
                                goodsList.add(lists)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
            dialog.cancel()
        }

    }
}
