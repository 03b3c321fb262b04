/*
 * Builds a bottom-sheet share card for a marketing activity. initData reads the background image
 * URL, the mini-program QR code URL and the activity id from intent extras, then calls
 * showBottomDialog. The dialog loads both images with Picasso and takes venue and user text from
 * the app singleton. In a coroutine it fetches the activity detail through the shared marketing
 * repository to fill the price and coupon name. Its buttons either share a WeChat mini-program
 * path carrying the activity id, or render the card layout to a bitmap and store it in the device
 * image store; saving and closing both finish the activity.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.CircleTransformation
import unnamed.DismissDialogClickListener as DismissClickListener
import unnamed.OpenSettingsClickListener
import unnamed.ScreenUtil
import unnamed.ShareHelper
import com.squareup.picasso.Picasso
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.launch

class FengxiangActivity : BaseActivity() {

    /**
     * Set by initData from the "QrcodeWxapp" extra before showBottomDialog reads it; it stays
     * empty when the extra is absent.
     */
    var qrcodeWxapp = ""
    var backgroundUrl = ""
    /**
     * Stays 0 when no "Activity_ID" extra is present; showBottomDialog still requests the detail
     * for 0, and the share path carries activity_id=0.
     */
    var activityId:Int =0

    override fun getLayoutId(): Int {
        return R.layout.activity_fengxiang
    }

    /**
     * Must run after the fields are set, because it reads qrcodeWxapp, backgroundUrl and
     * activityId once, at call time.
     */
    fun showBottomDialog() {
        val dialog = Dialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_fengxiang)
        // With both cancel options off, back presses and outside touches are ignored, so only the
        // save and close buttons leave the sheet, and both also finish the activity.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        if (window != null) {
            window.attributes.width = ScreenUtil.getScreenWidth(this)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.BottomSheetAnimation)
        }
        val venueNameText = dialog.findViewById<TextView>(R.id.dlg_act_fengxiang_activityname)
        val userNameText = dialog.findViewById<TextView>(R.id.dlg_act_fengxiang_usename)
        val priceText = dialog.findViewById<TextView>(R.id.dlg_act_fengxiang_price)
        val backgroundImage = dialog.findViewById<ImageView>(R.id.dlg_act_fengxiang_qrcode)
        val coupon_name = dialog.findViewById<TextView>(R.id.dlg_act_fengxiang_coupon)
        val rl = dialog.findViewById<ConstraintLayout>(R.id.rl_back)
        val qrcodeImage = dialog.findViewById<ImageView>(R.id.dlg_act_fengxiang_backmassge)
        // Any exception while building the Picasso requests is swallowed, so the sheet still
        // shows, just without those images.
        try {
            val creator = Picasso.get().load(qrcodeWxapp)
            creator.transform(CircleTransformation())
            creator.into(qrcodeImage)
            Picasso.get().load(backgroundUrl).into(backgroundImage)
        } catch (e: Exception) {

        }
        // Creates the repository on first use and stores it in RepositoryLocator, so later calls
        // reuse the same instance. Price and coupon text are filled only when rst is 0; otherwise
        // they keep their layout defaults.
        launch {
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val detail = RepositoryLocator.marketingRepository!!.getDetail(activityId)
            if (detail.rst == 0) {
                // Only the first coupon is read; an empty coupon list yields null.
                val reduce_price = detail.data?.activities?.coupon?.firstOrNull()?.reduce_price
                // The template turns a null price into the literal text "null", for example when
                // the coupon list is empty.
                priceText.text = "${reduce_price}"
                val name = detail.data?.activities?.coupon?.firstOrNull()?.name
                coupon_name.text = "${name}"
            }

        }

        // A null venue or user also renders as "null" inside these templates.
        venueNameText.text = "${APP.appInstance.venue?.name}"
        userNameText.text = "我是 ${APP.appInstance.user?.name}"
        dialog.findViewById<LinearLayout>(R.id.dlg_act_fengxiang_wechat).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // For activityId 12 and user id 7, the shared path is
                // /pages/user/userInvitation/userInvitation?activity_id=12&referee_id=7.
                ShareHelper(this@FengxiangActivity)
                    .shareMiniProgram(
                        SHARE_MEDIA.WEIXIN,
                        "/pages/user/userInvitation/userInvitation?activity_id="+activityId+"&referee_id=${APP.appInstance.user?.id}",
                        R.drawable.account_logo
                    )

            }
        })



        val goodsName = dialog.findViewById<LinearLayout>(R.id.dlg_act_fengxiang_goodsName)
        goodsName.setOnClickListener(NoOpClickListener)


        // Order matters: the sheet is cancelled and the toast shown first, then the rl_back layout
        // is captured as an image, and only then is the activity finished.
        dialog.findViewById<LinearLayout>(R.id.dlg_act_fengxiang_save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                Toast.makeText(this@FengxiangActivity,"保存成功",Toast.LENGTH_SHORT).show()
                saveImage(rl)
                finish()
            }
        })

        val close = dialog.findViewById<TextView>(R.id.dlg_cancel)
        close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                finish()
            }
        })


        dialog.show()
    }

    fun setActivityName(activityName: String) {

    }

    fun setReducePrice(reducePrice: String) {

    }
    fun setCouponName(couponName: String) {

    }

    fun setDescribe(describe: String) {

    }


    /**
     * The sheet is shown right away; the network results in the coroutine arrive later and go to
     * the set* methods.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.hasExtra("BackgroundUrl")) {
            // If the extra exists but holds null, toString stores the text "null".
            backgroundUrl = intent.getStringExtra("BackgroundUrl").toString()
            "${intent.getStringExtra("BackgroundUrl")}"
        }
        if (intent.hasExtra("QrcodeWxapp"))
           qrcodeWxapp =  intent.getStringExtra("QrcodeWxapp").toString()

        if (intent.hasExtra("Activity_ID")){
           activityId = intent.getIntExtra("Activity_ID", 0)


            // Fetches the same detail again for the set* methods, then fetches venue info. data!!
            // throws if rst is 0 but data is null.
            launch {
                if (RepositoryLocator.marketingRepository == null) {
                    RepositoryLocator.marketingRepository = MarketingRepository()
                }
                val detail = RepositoryLocator.marketingRepository!!.getDetail(activityId)
                if (detail.rst == 0) {

                    setReducePrice("${detail.data?.activities?.coupon?.firstOrNull()?.reduce_price}")

                    setCouponName("${detail.data?.activities?.coupon?.firstOrNull()?.name}")
                    setDescribe("${detail.data?.activities?.describe}")


                }

                if (RepositoryLocator.marketingRepository == null) {
                    RepositoryLocator.marketingRepository = MarketingRepository()
                }
                // A null venue id is sent as the string "null".
                val  getActivityVenueInfo= RepositoryLocator.marketingRepository!!.getActivityVenueInfo("${APP.appInstance.venue?.id}")
                if (getActivityVenueInfo.rst == 0) {
                    setActivityName(getActivityVenueInfo.data!!.name.orEmpty())
                }
            }
        }
        showBottomDialog()
    }


    override fun onRequestPermissionsResult(permite_requestCode: Int, permission:Array<out String> , grantResults: IntArray) {
        super.onRequestPermissionsResult(permite_requestCode, permission, grantResults)

        // A value of -1 is PackageManager.PERMISSION_DENIED, so a single denied permission in
        // request 1024 is enough to show the settings prompt.
        if (permite_requestCode == 1024 && grantResults.contains(-1)) {
            val permiteDialog = Dialog(this, R.style.BottomSheetDialog)
            permiteDialog.setContentView(R.layout.dialog_alert)
            permiteDialog.findViewById<TextView>(R.id.dlg_title).text = "存储" + "授权未开启"
            permiteDialog.findViewById<TextView>(R.id.dlg_message3).visibility = View.VISIBLE
            permiteDialog.findViewById<TextView>(R.id.dlg_message3).text = "请在系统设置中\n开启" + "存储" + "授权"

            val permiteDialogWindow = permiteDialog.window
            if (permiteDialogWindow != null) {
                // The width is 60% of the screen: on a 1080 px screen, 1080 * 0.6 = 648 px.
                permiteDialogWindow.attributes.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt()
                permiteDialogWindow.setGravity(Gravity.CENTER)
            }
            permiteDialog.findViewById<TextView>(R.id.dlg_ok).setOnClickListener(OpenSettingsClickListener(this, permiteDialog))
            permiteDialog.findViewById<TextView>(R.id.dlg_cancel).setOnClickListener(DismissClickListener(permiteDialog))
            permiteDialog.show()
        }
    }

    /**
     * A shared listener that takes the click on the goods-name row and does nothing with it.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
        }
    }



    /**
     * The bitmap uses the view's current width and height. A view that has not been laid out yet
     * is 0 by 0, and createBitmap throws IllegalArgumentException for that size.
     */
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888) // 创建对应大小的bitmap
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    /**
     * The image is inserted with the title "Take_name" followed by the current epoch milliseconds,
     * so each save gets its own title. insertImage returns null if the insert fails.
     */
    fun saveImage(view:View) {

        val  bitmap = viewToBitmap(view)
        val insertImage: String? = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "Take_name"+System.currentTimeMillis(), "Take_saveImage");
    }
}
