/*
 * Verifies the coupon code from the launching intent and shows the result. initData reads the code
 * and makes both back and continue close the screen. It then asks the marketing repository, in a
 * coroutine, to verify the code for the current venue, and switches the icon and text to success
 * or failure.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.ResourceIds as ViewIds

class VerificationActivity : BaseActivity() {

    var couponCode:String =""
        private set
    override fun getLayoutId(): Int {
        return R.layout.activity_verification
    }


    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes the text "null" through toString, so couponCode is never null
        // here.
        couponCode = intent.getStringExtra("coupon_code").toString()
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(ViewIds.btContinue).setOnClickListener {
            finish()
        }

        findViewById<TextView>(ViewIds.btText).visibility = View.GONE

        couponCode?.let {
            launch {
                // Reuses the repository held by RepositoryLocator, and creates and stores one on
                // first use.
                val marketingRepository = RepositoryLocator.marketingRepository ?: MarketingRepository().also {  RepositoryLocator.marketingRepository = it }
                val rst = marketingRepository.verifyCoupon(couponCode,APP.instance.venue!!.id.toString())
                // Only a result code of 0 counts as success; any other value shows the failure
                // state.
                if (rst.rst == 0){
                    findViewById<ImageView>(ViewIds.ivTrue).setImageResource(R.drawable.market_verify_success)
                    findViewById<TextView>(ViewIds.tvText).text = "核销成功"
                }else{
                    findViewById<ImageView>(ViewIds.ivTrue).setImageResource(R.drawable.market_verify_fail)
                    findViewById<TextView>(ViewIds.tvText).text = "核销失败"

                }
            }
        }

    }
}
