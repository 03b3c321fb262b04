package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.FormatUtils
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * Pays for the product VipActivity chose (GOOD_ID, GOOD_PRICE in hundredths). The order is made
 * on the server and then paid through WeChat Pay; a completed payment comes back through
 * WXPayEntryActivity, which checks the order and closes the purchase screens.
 */
class PayActivity : BaseActivity() {
    private var goodPrice = 0
    private var goodId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initData(savedInstanceState: Bundle?) {
        goodPrice = intent.getIntExtra("GOOD_PRICE", 0)
        goodId = intent.getStringExtra("GOOD_ID")

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvPrice).text = FormatUtils.formatPrice(goodPrice.toFloat() / 100) + " 元"
        findViewById<Button>(R.id.btnPay).setOnClickListener {
            val user = APP.getInstance().user ?: return@setOnClickListener
            launch {
                showProgressDialog()
                val bt = RepositoryLocator.mineRepository.createPayOrder(user.user_id.toString(), goodId.orEmpty())
                hideProgressDialog()
                val order = if (bt is Result.Success) bt.data.order else null
                // WeChat's answer: 0 paid (then WXPayEntryActivity takes over), -1 failed, -2 cancelled.
                val errCode = if (order != null) WxPayStandIn.pay(order) else WxPayStandIn.UNPAID
                if (errCode != 0) {
                    Toast.makeText(this@PayActivity, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
