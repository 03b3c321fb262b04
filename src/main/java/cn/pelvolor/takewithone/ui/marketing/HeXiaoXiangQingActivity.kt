/*
 * Shows the details of one coupon, identified by the "coupon_code" intent extra, before it is
 * verified. initData reads the code, wires the back, confirm and cancel buttons, then launches a
 * coroutine that fetches the coupon detail and fills the customer, coupon, venue and time views,
 * choosing a round avatar by the customer's sex. The same coroutine then asks whether the customer
 * is new to the current venue and sets llShow's background from the answer. Confirming hands the
 * code on to VerificationActivity and closes this screen.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.MyCouponData
import unnamed.AgeCalculator
import unnamed.CircleTransformation
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_hexiao_xiangqing.*
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

class HeXiaoXiangQingActivity: BaseActivity() {
    /**
     * Holds the code read from the intent; an absent extra becomes the text "null" because
     * toString is applied to a nullable String.
     */
    var couponCode:String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_hexiao_xiangqing
    }

    override fun initData(bundle: Bundle?) {
        couponCode = intent.getStringExtra("coupon_code").toString()

        ivBack.setOnClickListener {
            finish()
        }

        // Forwards the same code under the same key, then finishes so that going back from
        // verification does not return here.
        btnTrue.setOnClickListener {
            startActivity(Intent(this,
                VerificationActivity::class.java).putExtras(
                    Bundle().also{
                        it.putString("coupon_code",couponCode)
                    }
                ))
                finish()
        }
        btnBake.setOnClickListener { finish() }
        if (couponCode!=null){
            // the activity itself is the coroutine scope
            launch {
                // The two requests below run one after the other in this coroutine; the venue
                // request is made whether or not the detail request succeeded.
                val marketingRepository = RepositoryLocator.getRepository<MarketingRepository>()
                val response =
                    marketingRepository.getMyCouponDetail(intent.getStringExtra("coupon_code").toString())
                // An rst of 0 counts as success; for any other value none of the detail views are
                // set.
                if (response.rst == 0) {
                    val myCouponData = response.data as MyCouponData
                    myCouponData.let {
                      val  coupon = it.coupon
                        tvUserName.text = coupon?.customer?.name
                        tvPhone.text = coupon?.customer?.phone_no?.mask
                        tvQuanName.text = coupon?.coupon?.name
                        tvVenueName.text = coupon?.venue?.name
                        // create_time is converted to Long and formatted; when it is missing,
                        // tvTime is left unchanged.
                        coupon?.create_time?.toLong()?.let {
                            tvTime.text = AgeCalculator.format(it, "yyyy-MM-dd HH:mm:ss")
                        }
                        ivXinRen.visibility = View.GONE
                        val icon_url = coupon?.customer?.icon_url
                        // Without a URL, a bundled avatar is loaded directly; sex 1 selects the
                        // female image, and any other value, null included, selects the male one.
                        if (icon_url.isNullOrEmpty()) {
                            if (coupon?.customer?.sex==1) {
                                Picasso.get().load(R.drawable.ic_profile_female).transform(
                                    CircleTransformation()).into(
                                    ivHeader
                                )
                            } else {
                                Picasso.get().load(R.drawable.ic_profile_male).transform(
                                    CircleTransformation()).into(
                                    ivHeader
                                )
                            }
                        } else {
                            // With a URL, the same sex-based image serves as the placeholder while
                            // loading and as the fallback on error.
                            if (coupon?.customer?.sex==1) {
                                Picasso.get().load(icon_url)
                                    .placeholder(R.drawable.ic_profile_female)
                                    .error(R.drawable.ic_profile_female).transform(
                                        CircleTransformation()).into(
                                        ivHeader
                                    )
                            } else {
                                Picasso.get().load(icon_url)
                                    .placeholder(R.drawable.ic_profile_male)
                                    .error(R.drawable.ic_profile_male).transform(
                                        CircleTransformation()).into(
                                        ivHeader
                                    )
                            }

                        }


                    }
                }
                val venueId = APP.getInstance().getVenue()?.id
                // Requires a current venue with an id: the !! throws if getVenue() returns null or
                // its id is null.
                val venueResponse = marketingRepository.getGetIsNewCustomerInVenue(venueId!!.toString())
                if (venueResponse.rst == 0) {
                    // data is cast to Boolean; true selects radius_fff9_8 and false selects
                    // radius_4e65ff_8.
                    if ((venueResponse.data as Boolean)){
                        llShow.setBackgroundResource(R.drawable.radius_fff9_8)
                    }else{
                        llShow.setBackgroundResource(R.drawable.radius_4e65ff_8)
                    }
                }
            }
        }
   else{
            finish()
        }

    }

}
