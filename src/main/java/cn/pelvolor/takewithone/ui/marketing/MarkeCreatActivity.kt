/*
 * Shows a marketing activity's detail screen from its id extra and publishes it. The images from
 * the intent extras load at once through Picasso. A coroutine then fetches the detail from
 * MarketingRepository, fills in the name, coupons and description, and hides the publish button
 * unless the status is 1. Publishing sets status 2 on the server, opens MarKetingActivity and
 * closes this screen.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_marke_creat.*
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

/**
 * Last step of a marketing activity: shows the activity given by the "Activity_ID" extra as it
 * will be published (poster, coupons, rules, mini-program code) and publishes it. The list screens
 * also pass "BackgroundUrl" and "QrcodeWxapp", which are shown when present.
 */
class MarkeCreatActivity : BaseActivity() {

    /**
     * The id from the "Activity_ID" extra; it is 0 when the extra is missing, and that value is
     * still sent to the server for both the detail and the publish calls.
     */
    private var activityId: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_marke_creat

    override fun initData(savedInstanceState: Bundle?) {
        activityId = intent.getIntExtra("Activity_ID", 0)
        val backgroundUrl = intent.getStringExtra("BackgroundUrl")
        val qrcodeWxapp = intent.getStringExtra("QrcodeWxapp")
        // A null or empty URL is skipped, so the poster and code views keep whatever the layout
        // gives them.
        if (!backgroundUrl.isNullOrEmpty()) {
            Picasso.get().load(backgroundUrl).into(ivPoster)
        }
        if (!qrcodeWxapp.isNullOrEmpty()) {
            Picasso.get().load(qrcodeWxapp).into(ivQrcode)
        }
        ivBack.setOnClickListener { finish() }

        // The detail is read only when rst is 0; any other rst shows the server's msg as a toast
        // and leaves the views as laid out.
        launch {
            val response = RepositoryLocator.getRepository<MarketingRepository>().getDetail(activityId)
            if (response.rst == 0) {
                val activities = response.data?.activities
                tvActivityName.text = activities?.name
                // Coupon 0 is the new customer's offer and coupon 1 the referrer's, as MarkeActivity
                // fills them.
                activities?.coupon?.getOrNull(0)?.let { tvCoupon.text = "${it.name}  ¥${it.reduce_price}" }
                activities?.coupon?.getOrNull(1)?.let { tvReferrerCoupon.text = "推荐人：${it.name}  ¥${it.reduce_price}" }
                tvDescribe.text = activities?.describe
                // Status 1 is waiting to be published; any other status has nothing to publish.
                if (activities != null && activities.status != 1) {
                    // When activities is null the condition fails, so the publish button stays
                    // visible.
                    btnRelease.visibility = View.GONE
                }
            } else {
                Toast.makeText(this@MarkeCreatActivity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }

        // Each tap launches its own request with the same id and status 2.
        btnRelease.setOnClickListener {
            launch {
                // Status 2 is "进行中", the published state that MarketingListAdapter shows.
                val response = RepositoryLocator.getRepository<MarketingRepository>().getSetActivity(activityId, 2)
                if (response.rst == 0) {
                    Toast.makeText(this@MarkeCreatActivity, "活动发布成功", Toast.LENGTH_SHORT).show()
                    // MarKetingActivity is started before finish, so the list screen takes this
                    // screen's place after a successful publish.
                    startActivity(Intent(this@MarkeCreatActivity, MarKetingActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this@MarkeCreatActivity, response.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
