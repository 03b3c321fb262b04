/*
 * Shows the price of the chosen product and pays for it through WeChat. A tap on pay asks the
 * server for a prepaid order for the signed-in user and product id. It then fills a PayReq from
 * that order and sends it to WeChat. The screen closes itself when the local
 * "com.pelvolor.action.close" broadcast arrives; the receiver is registered in initData and
 * removed in onDestroy.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.WxPayInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch
import unnamed.AppConfig
import unnamed.FormatUtils
import unnamed.PrePayAndroidCoroutine
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * Pays for the product VipActivity chose (GOOD_ID, GOOD_PRICE in hundredths). The order is made
 * on the server and handed to WeChat Pay; WeChat's answer comes back to WXPayEntryActivity, which
 * checks the order and closes the purchase screens.
 */
class PayActivity : BaseActivity() {
    /**
     * The price in hundredths of a yuan from GOOD_PRICE; it is 0 when the extra is missing.
     */
    private var goodPrice = 0
    private var goodId: String? = null

    private val receiver = object : BroadcastReceiver() {
        // Any broadcast on the registered action closes the screen, whatever extras it carries.
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initData(savedInstanceState: Bundle?) {
        goodPrice = intent.getIntExtra("GOOD_PRICE", 0)
        goodId = intent.getStringExtra("GOOD_ID")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("com.pelvolor.action.close"))

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Hundredths become yuan for display, e.g. 9900 is passed as 99.0 to
        // FormatUtils.formatPrice and " 元" is appended.
        findViewById<TextView>(R.id.tvPrice).text = FormatUtils.formatPrice(goodPrice.toFloat() / 100) + " 元"
        findViewById<Button>(R.id.btnPay).setOnClickListener {
            // Without a signed-in user the tap does nothing.
            val user = APP.getInstance().user ?: return@setOnClickListener
            launch {
                showProgressDialog()
                // A missing GOOD_ID is sent as an empty product id.
                val bt = PrePayAndroidCoroutine(user.user_id.toString(), goodId.orEmpty())(RepositoryLocator.mineRepository)
                hideProgressDialog()
                val order = if (bt is Result.Success) bt.data.order else null
                // A failed request, a success without an order, and WeChat refusing the request
                // all end in the same 支付失败 toast; a request WeChat accepts is answered outside
                // this screen.
                if (order == null || !sendToWeChat(order)) {
                    Toast.makeText(this@PayActivity, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** Hands the prepaid order to WeChat; false when WeChat did not take it (e.g. not installed). */
    private fun sendToWeChat(order: WxPayInfo): Boolean {
        // The trade number and product id are stored in AppConfig before sending, since WeChat's
        // answer comes after this method has returned.
        AppConfig.token = order.out_trade_no.orEmpty()
        AppConfig.appKey = goodId.orEmpty()
        val api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId)
        // The app is registered under the WeChat app id before sendReq, as the WeChat SDK
        // requires.
        api.registerApp(AppConfig.wxAppId)
        val req = PayReq()
        req.appId = order.appid
        req.partnerId = order.mch_id
        req.prepayId = order.prepay_id
        req.packageValue = order.`package`
        req.nonceStr = order.noncestr
        req.timeStamp = order.timestamp
        req.sign = order.sign
        return api.sendReq(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
