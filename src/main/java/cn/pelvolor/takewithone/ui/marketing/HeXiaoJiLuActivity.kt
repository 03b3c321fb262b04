/*
 * Shows two paged lists of verify-coupon records for the current venue, fetched from
 * MarketingRepository with type codes 100 and 101, one list per tab. Each tab has its own backing
 * list and VerifyCouponAdapter. Tapping a tab header swaps which of slRefresh or clRefresh is
 * visible and reloads page 1. Every load walks the returned items in order and sets itmeData on
 * each one to say whether it starts a new date group, then notifies the adapter. Both tabs share
 * pageNo and lastDate, so a load on one tab changes the state the other tab's next load starts
 * from.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.MyVerifyCouponListData
import cn.pelvolor.takewithone.data.VerifyCouponListData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_he_xiao_ji_lu.*
import kotlinx.coroutines.launch
import unnamed.DateUtil
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.VerifyCouponAdapter

class HeXiaoJiLuActivity : BaseActivity() {

    /**
     * Starts at 1 for the first load; a pull-to-refresh or tab switch sets it to 1 and each
     * load-more adds 1 before its request. The same counter serves both tabs.
     */
    private var pageNo: Int = 1
    /**
     * Used both as the requested page size and as the threshold for turning load-more on or off: a
     * page with fewer items than this counts as the last page.
     */
    private var pageSize: Int = 20
    /**
     * Holds the formatted date of the previous item while a load assigns group flags. A full load
     * resets it, so the first item always starts a group. A load-more seeds it from the list's
     * last item instead.
     */
    private var lastDate: String = ""

    /**
     * Backing list for recordAdapter. It is cleared or appended in place and then the adapter is
     * notified, so the adapter keeps working on this same instance.
     */
    private val recordList = arrayListOf<VerifyCouponListData>()
    /**
     * Rows for the first tab use the item_he_xiao_title layout.
     */
    private val recordAdapter = VerifyCouponAdapter(
        arrayOf(R.layout.item_he_xiao_title),
        recordList
    )
    /**
     * Backing list for exchangeAdapter, updated in place in the same way as recordList.
     */
    private val exchangeList = arrayListOf<VerifyCouponListData>()
    /**
     * Rows for the second tab use the item_he_xiao layout, not the title layout.
     */
    private val exchangeAdapter = VerifyCouponAdapter(
        arrayOf(R.layout.item_he_xiao),
        exchangeList
    )

    /**
     * Replaces recordList with page pageNo of type 100. It does not finish or re-enable anything
     * on slRefresh, so it neither ends a refresh nor changes load-more. Grouping example: items
     * dated A, A, B get the flags 是, 否, 是.
     */
    private fun setData() {
        launch {
            // venue!! throws if no venue is set on the app instance.
            val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                APP.Companion.appInstance.venue!!.id.toString(),
                100,
                pageNo,
                pageSize
            )

            // Any non-zero rst leaves recordList and the adapter untouched.
            if (result.rst == 0) {
                recordList.clear()
                lastDate = ""
                // "是" marks the first record of a date, "否" the following records of the same date
                (result.data as MyVerifyCouponListData).data?.let {
                    for (item in it) {
                        if (lastDate == "") {
                            // Dates are compared as strings formatted from create_time, so two
                            // items on the same calendar day match even when their times differ.
                            lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                            item.itmeData = "是"
                            recordList.add(item)
                        } else {
                            // Only adjacent items are compared. If the dates run A, B, A, the
                            // second A starts a new group again.
                            if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                item.itmeData = "否"
                                recordList.add(item)
                            } else {
                                lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                item.itmeData = "是"
                                recordList.add(item)
                            }
                        }
                    }
                }
                // Notifying the whole data set is needed because the list was cleared and rebuilt.
                recordAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Does the same as setData for the second tab, using type code 101.
     */
    private fun setLiPingData() {
        launch {
            val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                APP.Companion.appInstance.venue!!.id.toString(),
                101,
                pageNo,
                pageSize
            )

            if (result.rst == 0) {
                // Clearing exchangeList and resetting the shared lastDate makes this a full
                // replacement, not an append.
                exchangeList.clear()
                lastDate = ""
                (result.data as MyVerifyCouponListData).data?.let {
                    for (item in it) {
                        if (lastDate == "") {
                            lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                            item.itmeData = "是"
                            exchangeList.add(item)
                        } else {
                            if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                item.itmeData = "否"
                                exchangeList.add(item)
                            } else {
                                lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                item.itmeData = "是"
                                exchangeList.add(item)
                            }
                        }
                    }
                }
                // Updates the second tab's RecyclerView only. slRefresh and clRefresh states are
                // left as they were.
                exchangeAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Supplies the layout whose views the synthetic imports expose, such as rvHeXiaJiLu, slRefresh
     * and clRefresh.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_he_xiao_ji_lu
    }

    /**
     * Gives each RecyclerView its own vertical LinearLayoutManager and its own adapter, so the two
     * tabs never share a row source.
     */
    private fun initRecyclerView() {
        rvHeXiaJiLu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvHeXiaJiLu.adapter = recordAdapter
        rvDuiHuanJiLu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvDuiHuanJiLu.adapter = exchangeAdapter
    }

    /**
     * Wires the back button, the role-based panel, the tab switches and the refresh listeners, and
     * starts the first load for type 100.
     */
    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            finish()
        }

        // llMyData is shown only when rules_no holds "verifier" and nothing else. For example,
        // ["verifier"] shows it and ["verifier", "admin"] hides it. A null user or rules_no throws
        // here.
        if (APP.Companion.appInstance.user?.rules_no!!.contains("verifier") && APP.Companion.appInstance.user?.rules_no?.size!! == 1) {
            llMyData.visibility = View.VISIBLE
        }else{
            llMyData.visibility = View.GONE
        }

        // Shows slRefresh and view1, hides the other tab, and reloads the first page of type 100.
        llduihuan.setOnClickListener {
            slRefresh.visibility = View.VISIBLE
            clRefresh.visibility = View.GONE
            view1.visibility = View.VISIBLE
            view2.visibility = View.GONE
            pageNo = 1
            setData()
        }
        lldaishangjia.setOnClickListener {
            slRefresh.visibility = View.GONE
            clRefresh.visibility = View.VISIBLE
            view1.visibility = View.GONE
            view2.visibility = View.VISIBLE
            pageNo = 1
            setLiPingData()
        }

        // setData runs before the adapters are attached. Because recordAdapter was built over
        // recordList, any rows loaded still appear once the adapter is set.
        setData()
        initRecyclerView()

        // Pull-to-refresh for the first tab does the same reload as setData, then ends the refresh
        // and sets load-more from the page size.
        slRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                launch {
                    val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                        APP.Companion.appInstance.venue!!.id.toString(),
                        100,
                        pageNo,
                        pageSize
                    )

                    if (result.rst == 0) {
                        recordList.clear()
                        lastDate = ""
                        (result.data as MyVerifyCouponListData).data?.let {
                            for (item in it) {
                                if (lastDate == "") {
                                    lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                    item.itmeData = "是"
                                    recordList.add(item)
                                } else {
                                    if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "否"
                                        recordList.add(item)
                                    } else {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "是"
                                        recordList.add(item)
                                    }
                                }
                            }
                        }
                        recordAdapter.notifyDataSetChanged()

                        slRefresh.finishRefresh(true)
                        // A short page means the end of the data. For example, 12 items with
                        // pageSize 20 turn load-more off, and exactly 20 leave it on. A null
                        // data list counts as an empty page.
                        if (((result.data as MyVerifyCouponListData).data?.size ?: 0) < pageSize) {
                            slRefresh.setEnableLoadMore(false)
                        } else {
                            slRefresh.setEnableLoadMore(true)
                        }
                    }else{
                        // On a non-zero rst the list is left unchanged and the refresh ends as
                        // failed.
                        slRefresh.finishRefresh(false)
                    }
                }
            }
        })
        // Load-more for the first tab. The response is appended to recordList, and grouping
        // continues from the last shown date.
        slRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNo is advanced before the request and rolled back when rst is not 0.
                pageNo++

                launch {
                    val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                        APP.Companion.appInstance.venue!!.id.toString(),
                        100,
                        pageNo,
                        pageSize
                    )

                    if (result.rst == 0) {

                        // Seeding lastDate from the last row already shown keeps the groups
                        // continuous across pages. If the list ends on day D and the new page
                        // starts with D, that first new item gets 否 rather than a second header.
                        lastDate = if (recordList.isEmpty()) "" else DateUtil.format(recordList.last().create_time!!.toLong(), "YYYY-MM-dd")
                        (result.data as MyVerifyCouponListData).data?.let {
                            for (item in it) {
                                if (lastDate == "") {
                                    lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                    item.itmeData = "是"
                                    recordList.add(item)
                                } else {
                                    if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "否"
                                        recordList.add(item)
                                    } else {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "是"
                                        recordList.add(item)
                                    }
                                }
                            }
                        }
                        recordAdapter.notifyDataSetChanged()

                        slRefresh.finishLoadMore(true)
                        // A full page leaves load-more on; a short page turns it off.
                        if (((result.data as MyVerifyCouponListData).data?.size ?: 0) >= pageSize) {
                            slRefresh.setEnableLoadMore(true)
                        } else {
                            slRefresh.setEnableLoadMore(false)
                        }
                    } else {
                        // Rolling back means a retry asks for the same page again. For example,
                        // pageNo 3 becomes 4 for the request, returns to 3 on failure, and the
                        // next load-more requests 4 again.
                        pageNo--
                        slRefresh.finishLoadMore(false)
                    }
                }
            }
        })


        // Pull-to-refresh for the second tab matches the first tab's refresh, but uses type 101,
        // exchangeList and clRefresh.
        clRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                launch {
                    val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                        APP.Companion.appInstance.venue!!.id.toString(),
                        101,
                        pageNo,
                        pageSize
                    )

                    if (result.rst == 0) {
                        exchangeList.clear()
                        lastDate = ""
                        (result.data as MyVerifyCouponListData).data?.let {
                            for (item in it) {
                                if (lastDate == "") {
                                    lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                    item.itmeData = "是"
                                    exchangeList.add(item)
                                } else {
                                    if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "否"
                                        exchangeList.add(item)
                                    } else {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "是"
                                        exchangeList.add(item)
                                    }
                                }
                            }
                        }
                        exchangeAdapter.notifyDataSetChanged()

                        clRefresh.finishRefresh(true)
                        // A short page or a null list turns load-more off for clRefresh, the same
                        // way as for slRefresh.
                        if (((result.data as MyVerifyCouponListData).data?.size ?: 0) < pageSize) {
                            clRefresh.setEnableLoadMore(false)
                        } else {
                            clRefresh.setEnableLoadMore(true)
                        }
                    }else{
                        clRefresh.finishRefresh(false)
                    }
                }
            }
        })
        // Load-more for the second tab. It mirrors the first tab's load-more.
        clRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNo++

                launch {
                    val result = RepositoryLocator.getRepository<MarketingRepository>().getVerifyCouponList(
                        APP.Companion.appInstance.venue!!.id.toString(),
                        101,
                        pageNo,
                        pageSize
                    )

                    if (result.rst == 0) {
                        // Like the first tab, this continues grouping from the date of the last
                        // item already in exchangeList.
                        lastDate = if (exchangeList.isEmpty()) "" else DateUtil.format(exchangeList.last().create_time!!.toLong(), "YYYY-MM-dd")
                        (result.data as MyVerifyCouponListData).data?.let {
                            for (item in it) {
                                if (lastDate == "") {
                                    lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                    item.itmeData = "是"
                                    exchangeList.add(item)
                                } else {
                                    if (lastDate == DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")) {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "否"
                                        exchangeList.add(item)
                                    } else {
                                        lastDate = DateUtil.format(item.create_time!!.toLong(), "YYYY-MM-dd")
                                        item.itmeData = "是"
                                        exchangeList.add(item)
                                    }
                                }
                            }
                        }
                        exchangeAdapter.notifyDataSetChanged()

                        clRefresh.finishLoadMore(true)
                        // A full page keeps clRefresh's load-more on, and a short one turns it
                        // off.
                        if (((result.data as MyVerifyCouponListData).data?.size ?: 0) >= pageSize) {
                            clRefresh.setEnableLoadMore(true)
                        } else {
                            clRefresh.setEnableLoadMore(false)
                        }
                    } else {
                        // Restores pageNo after a failed load-more so the next attempt requests
                        // the same page. Because pageNo is shared, this also affects the other
                        // tab.
                        pageNo--
                        clRefresh.finishLoadMore(false)
                    }
                }
            }
        })
    }


}
