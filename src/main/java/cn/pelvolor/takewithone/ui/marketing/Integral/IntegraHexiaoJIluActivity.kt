/*
 * Shows a paged list of verified coupon records for the current venue in a vertical RecyclerView,
 * fetched from the marketing repository with type code 101. initData wires the back button, the
 * list, a first load, pull-to-refresh and load-more. Each load walks the returned records and tags
 * each one so the adapter can tell where a new date group starts. page and lastDate are shared by
 * all three loaders, so the order in which loads finish decides both the next page requested and
 * the date a new record is compared with.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.VerifyCouponListData
import kotlinx.android.synthetic.main.activity_eventwriteoff.*
import kotlinx.coroutines.launch
import unnamed.AgeCalculator
import unnamed.RepositoryLocator
import unnamed.VerifyCouponAdapter

class IntegraHexiaoJIluActivity : BaseActivity() {

    /**
     * One-based page index: load-more advances it before requesting, and steps it back after a
     * failure or a short page.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Formatted creation date of the last record tagged. It is empty only until the first record
     * is processed and is never cleared afterwards, so a refresh compares its first record with
     * the date left by the previous load.
     */
    private var lastDate = ""

    /**
     * Same list instance the adapter renders: loaders change it in place and then call
     * notifyDataSetChanged.
     */
    private val couponList = ArrayList<VerifyCouponListData>()
    private val adapter = VerifyCouponAdapter(
        arrayOf(R.layout.item_hexiao_my),
        couponList
    )

    private fun setLiPingData() {
        launch {
            // Initial load uses the current page and leaves the refresh layout's loading and
            // no-more-data states untouched.
            val response = RepositoryLocator.marketingRepository.getVerifyCouponList(APP.instance.venue!!.id.toString(), 101, page, pageSize)
            if (response.rst == 0) {
                couponList.clear()
                val list = response.data?.data
                // "是" marks the first record of a new date, "否" a record on the same date as the previous one
                list?.forEach {
                    // Example: records from day A, day A, day B are tagged "是", "否", "是" when
                    // lastDate starts empty.
                    if (lastDate == "") {
                        lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                        it.itmeData = "是"
                        couponList.add(it)
                    } else if (lastDate == AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")) {
                        // Reassigns the value that just matched, so lastDate is unchanged in this
                        // branch.
                        lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                        it.itmeData = "否"
                        couponList.add(it)
                    } else {
                        lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                        it.itmeData = "是"
                        couponList.add(it)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

    private fun initRecyclerView(){
        rvDuiHuanJiLu.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvDuiHuanJiLu.adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            finish()
        }

        initRecyclerView()
        setLiPingData()

        clRefresh.setOnRefreshListener {
            // Refresh restarts at page 1 and clears the list, replacing rather than appending.
            page = 1
           launch {
               val response = RepositoryLocator.marketingRepository.getVerifyCouponList(APP.instance.venue!!.id.toString(), 101, page, pageSize)
               if (response.rst == 0) {
                   couponList.clear()
                   val list = response.data?.data
                   list?.forEach {
                       if (lastDate == "") {
                           lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                           it.itmeData = "是"
                           couponList.add(it)
                       } else if (lastDate == AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")) {
                           lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                           it.itmeData = "否"
                           couponList.add(it)
                       } else {
                           lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                           it.itmeData = "是"
                           couponList.add(it)
                       }
                   }
                   adapter.notifyDataSetChanged()
                   clRefresh.finishRefresh(true)
                   // A page with fewer than pageSize (20) records is taken as the last one, so
                   // load-more is disabled. A full page re-enables it.
                   if (response.data?.data?.size!! < pageSize){
                       clRefresh.setNoMoreData(true)
                   }else{
                       clRefresh.setNoMoreData(false)
                   }
               }else{
                   // On a failed refresh the old list stays on screen.
                   clRefresh.finishRefresh(false)
               }
           }
        }

        clRefresh.setOnLoadMoreListener {
            // Load-more appends to couponList without clearing it, so grouping continues from the
            // previous page's last date.
            page += 1
            launch {
                val response = RepositoryLocator.marketingRepository.getVerifyCouponList(APP.instance.venue!!.id.toString(), 101, page, pageSize)
                if (response.rst == 0) {
                    val list = response.data?.data
                    list?.forEach {
                        if (lastDate == "") {
                            lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                            it.itmeData = "是"
                            couponList.add(it)
                        } else if (lastDate == AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")) {
                            lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                            it.itmeData = "否"
                            couponList.add(it)
                        } else {
                            lastDate = AgeCalculator.formatDate(it.create_time!!.toLong(), "YYYY-MM-dd")
                            it.itmeData = "是"
                            couponList.add(it)
                        }
                    }
                    adapter.notifyDataSetChanged()
                    clRefresh.finishLoadMore(true)
                    if (response.data?.data?.size!! < pageSize){
                        clRefresh.setNoMoreData(true)
                       // Steps back so the next load-more requests this short page again. Example:
                       // page 3 returning 5 records sets page to 2, and the clamp keeps it at 1 or
                       // more.
                       page-=1
                        if (page<=0){
                            page=1
                        }
                    }else{
                        clRefresh.setNoMoreData(false)
                    }
                } else {
                    // Undoes the increment so a retry requests the same page.
                    page -= 1
                    clRefresh.finishLoadMore(false)
                }
            }
        }
    }

    /**
     * This layout supplies ivBack, rvDuiHuanJiLu and clRefresh, which are accessed through
     * synthetic view properties.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_eventwriteoff
    }

}
