/*
 * The About screen, with four tappable rows. The back icon closes the screen. The user-agreement
 * row opens WebActivity with a title. The customer-service row asks for confirmation before
 * opening the dialer. The WeChat row shows a small custom dialog. All wiring happens in initData,
 * and each row builds its own dialog or intent at the moment it is tapped.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import unnamed.ScreenUtil
import unnamed.ResourceIds as ViewIds

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(ViewIds.llUser).setOnClickListener {
            // WebActivity reads the "TITLE" extra, here the Chinese for "User Agreement", to label
            // the page it shows.
            val bundle = Bundle().apply {
                putString("TITLE", "用户协议")
            }
            val intent = Intent(this@AboutActivity, WebActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }
        findViewById<LinearLayout>(ViewIds.llCall).setOnClickListener {
            val builder = AlertDialog.Builder(this@AboutActivity)
            builder.setTitle("拨打 Acme 客服电话")
            builder.setMessage("服务时间为工作日: 9:30~18:30")
            // The dialog is cancelled first so that it is not left showing behind the dialer when
            // the user returns.
            builder.setPositiveButton("确定拨打") { dialogInterface, _ ->
                dialogInterface?.cancel()
                // ACTION_DIAL opens the dialer with the number filled in, and it needs no
                // permission.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"))
                startActivity(intent)
            }
            // The negative button only cancels the dialog, through the shared CancelListener.
            builder.setNegativeButton("取消", CancelListener())
            val dialog = builder.create()
            // The window can be null, so sizing is skipped in that case. The width is half the
            // screen width: on a 1080 px screen it is 540.
            dialog.window?.let {
                val params = it.attributes
                params.width = (ScreenUtil.getScreenWidth(this@AboutActivity) * 0.5).toInt()
                it.setGravity(Gravity.CENTER)
            }
            dialog.show()
        }
        findViewById<LinearLayout>(ViewIds.llWeixin).setOnClickListener {
            // A custom-themed Dialog, not an AlertDialog, so the WeChat layout has no title or
            // buttons. The user closes it by tapping outside.
            val dialog = Dialog(this@AboutActivity, R.style.DialogTheme)
            dialog.setContentView(R.layout.dialog_about_weixin)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }
}
