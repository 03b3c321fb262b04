/*
 * Loads the current venue's profile from MarketingRepository and shows its name, address, phone
 * and pictures. The adapter is bound to the images list once in initData. Results are written into
 * that same list and then announced with notifyDataSetChanged.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.android.synthetic.main.activity_venue_fengcai.*
import kotlinx.coroutines.launch
import unnamed.ImageAdapter
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

/**
 * 场馆风采: the current venue's name, address, phone and showcase pictures, as the marketing pages
 * show them to customers.
 */
class VenueFengCaiActivity : BaseActivity() {

    private val images = arrayListOf<String>()
    private val adapter = ImageAdapter(arrayOf(R.layout.item_venue_image), images)

    override fun getLayoutId(): Int = R.layout.activity_venue_fengcai

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener { finish() }
        rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvImages.adapter = adapter
        launch {
            val response = RepositoryLocator.getRepository<MarketingRepository>()
                .getActivityVenueInfo(APP.appInstance.venue!!.id.toString())
            if (response.rst == 0) {
                val venue = response.data
                tvVenueName.text = venue?.name
                // The three address parts are joined with no separator, e.g. 浙江省, 杭州市 and 文一路 show
                // as 浙江省杭州市文一路.
                tvVenueAddress.text = venue?.address?.let { it.province + it.city + it.detail }
                tvVenuePhone.text = venue?.phone_no
                // The list is cleared before filling, so a null img_url leaves it empty.
                images.clear()
                venue?.img_url?.let { images.addAll(it) }
                adapter.notifyDataSetChanged()
            }
            // This also runs after a failed request, so with no pictures loaded the empty hint
            // shows.
            tvEmpty.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
