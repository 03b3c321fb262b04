/*
 * Shows a goods item's image, name, points and three counts from the intent extras above a paged,
 * pull-to-refresh list of records for that goods. initData fills the header, starts the first load
 * through setData, attaches the list adapter in initRecycler and registers refresh and load-more
 * listeners on the SmartRefreshLayout. All three loaders call the same repository goodsList query
 * with the venue id, goodsId, the constant 101, page and pageSize, and fill dataList, which the
 * adapter displays. Each loaded record gets itmeData "是" when its formatted day differs from the
 * record before it and "否" when it matches, with lastDate carrying the previous day across pages.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.MyVerifyCouponListData
import cn.pelvolor.takewithone.data.VerifyCouponListData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import unnamed.ImageTransformation
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.VerifyCouponAdapter

class IntegralLiPingJiLuActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_inegral_li_ping_ji_lu
    /**
     * One-based page number sent with each query; a refresh resets it to 1, a load-more raises it
     * before the request and steps it back after a failed one.
     */
    var page = 1
    /**
     * These three counts are only shown in the header and default to 0 when their extras are
     * absent.
     */
    var salesActual: Int =0
    var notVerifiy: Int =0
    var stockTotal=0
    /**
     * Selects which goods' records every query returns; it comes from the "goodsID" extra.
     */
    var goodsId: Int =0
    var points=0
    var imageUrl=""
    var goodsName=""
    /**
     * Also the load-more threshold: a response with fewer rows than this means there is nothing
     * more to load.
     */
    var pageSize = 20
    /**
     * Formatted day of the last record added to dataList; "" means no record has been added yet,
     * so the next record starts a new day group.
     */
    var lastDate = ""
    val dataList = ArrayList<VerifyCouponListData>()
    /**
     * The adapter holds the same dataList instance, so the loaders change the list in place and
     * then call notifyDataSetChanged to redraw it.
     */
    val adapter = VerifyCouponAdapter(arrayOf(R.layout.item_verify_coupon), dataList)
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The header is filled only when a goods id was passed.
        if(intent.hasExtra("goodsID")){
            imageUrl="${intent.getStringExtra("url")}"
            points=intent.getIntExtra("points",0)
            goodsId=intent.getIntExtra("goodsID",0)
            goodsName="${intent.getStringExtra("goods_name")}"
            stockTotal=intent.getIntExtra("stock_total",0)
            notVerifiy=intent.getIntExtra("notVerifiy",0)
            salesActual=intent.getIntExtra("sales_actual",0)


            // The header image is loaded only for a non-empty url; ImageTransformation is applied
            // before it goes into ivHeader.
            if(imageUrl!="")
                Picasso.get().load(imageUrl).transform(ImageTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
            findViewById<TextView>(R.id.tvName).text=goodsName
            findViewById<TextView>(R.id.tvJifeng).text=points.toString()
            // Each label joins a fixed prefix with the count; for example, stockTotal 5 shows
            // "剩余：5".
            findViewById<TextView>(R.id.tvShengyu).text="剩余："+stockTotal
            findViewById<TextView>(R.id.tvHexiao).text="未核销："+notVerifiy
            findViewById<TextView>(R.id.tvYiDuihuan).text="已兑："+salesActual
        }else{
            finish()
        }
        // setData only launches a coroutine, so the adapter attached by initRecycler is in place
        // before any rows arrive.
        setData()
        initRecycler()
        findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //在刷新时的处理
                page = 1
                // page has already been set back to 1, so this request asks for the first page
                // again.
                launch {
                    val mine =
                        RepositoryLocator.getRepository(MarketingRepository::class.java)
                            .goodsList("${APP.instance.venue!!.id}", goodsId, 101, page, pageSize)
                    // An rst of 0 is treated as success; any other value ends the refresh as
                    // failed and leaves the current list as it was.
                    if (mine.rst == 0) {
                        dataList.clear()
                        // Clearing lastDate along with the list makes the first record of the new
                        // list open a group.
                        lastDate = ""
                        (mine.data as MyVerifyCouponListData).data?.forEach {
                            // Worked example: records from days A, A, B are tagged 是, 否, 是, so
                            // only the first record of each day is marked.
                            if (lastDate == "") {
                                lastDate = "${DateFormatter.format(
                                    it.create_time!!.toLong(),
                                    "YYYY-MM-dd"
                                )}"
                                it.itmeData = "是"
                                dataList.add(it)
                            } else {
                                if (lastDate == "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                ) {
                                    lastDate = "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                    it.itmeData = "否"
                                    dataList.add(it)
                                } else {
                                    lastDate = "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                    it.itmeData = "是"
                                    dataList.add(it)
                                }
                            }
                        }
                        // The adapter is notified once, after every record from the response has
                        // been added.
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.slRefresh)
                            .finishRefresh(true)

                        // A null record list counts as 0 rows; for example, 20 rows keep load-more
                        // on, while 7 rows turn it off.
                        if (((mine.data as MyVerifyCouponListData).data?.size ?: 0) < pageSize) {
                            findViewById<SmartRefreshLayout>(R.id.slRefresh)
                                .setEnableLoadMore(false)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.slRefresh)
                                .setEnableLoadMore(true)
                        }

                    } else {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh)
                            .finishRefresh(false)
                    }
                }

            }
        })



        findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //在加载更多时的处理
                page += 1
                launch {
                    val mine =
                        RepositoryLocator.getRepository(MarketingRepository::class.java)
                            .goodsList("${APP.instance.venue!!.id}", goodsId, 101, page, pageSize)
                    // Records are appended without clearing, and lastDate is kept from the
                    // previous page, so if page 1 ended on day D and page 2 starts on day D, that
                    // first row gets "否".
                    if (mine.rst == 0) {
                        (mine.data as MyVerifyCouponListData).data?.forEach {
                            if (lastDate == "") {
                                lastDate = "${DateFormatter.format(
                                    it.create_time!!.toLong(),
                                    "YYYY-MM-dd"
                                )}"
                                it.itmeData = "是"
                                dataList.add(it)
                            } else {
                                if (lastDate == "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                ) {
                                    lastDate = "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                    it.itmeData = "否"
                                    dataList.add(it)
                                } else {
                                    lastDate = "${DateFormatter.format(
                                        it.create_time!!.toLong(),
                                        "YYYY-MM-dd"
                                    )}"
                                    it.itmeData = "是"
                                    dataList.add(it)
                                }
                            }
                        }
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.slRefresh)
                            .finishLoadMore(true)

                        if (((mine.data as MyVerifyCouponListData).data?.size ?: 0) < pageSize) {
                            findViewById<SmartRefreshLayout>(R.id.slRefresh)
                                .setEnableLoadMore(false)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.slRefresh)
                                .setEnableLoadMore(true)
                        }

                    } else {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh)
                            .finishLoadMore(false)
                        // Undoing the increment makes the next load-more ask for the same page
                        // again; the floor keeps page at 1 or above.
                        page -= 1
                        if (page <= 0) {
                            page = 1
                        }
                    }
                }

            }
        })

    }

    /**
     * Loads the first page when the screen opens. It clears dataList but relies on lastDate still
     * being "" from its initial value, and it does not change the refresh layout's state or its
     * load-more setting.
     */
    fun setData(){
        launch {
            // This first load uses the current value of page, which starts at 1, the same first
            // page that a refresh asks for.
            val mine = RepositoryLocator.getRepository(MarketingRepository::class.java).goodsList("${APP.instance.venue!!.id}", goodsId,101,page,pageSize)
            // If rst is not 0, nothing is shown until a refresh succeeds.
            if (mine.rst == 0) {
                dataList.clear()
                (mine.data as MyVerifyCouponListData).data?.forEach {
                    if (lastDate == "") {
                        lastDate = "${DateFormatter.format(it.create_time!!.toLong(), "YYYY-MM-dd")}"
                        it.itmeData = "是"
                        dataList.add(it)
                    } else {
                        if (lastDate == "${DateFormatter.format(it.create_time!!.toLong(), "YYYY-MM-dd")}") {
                            lastDate = "${DateFormatter.format(it.create_time!!.toLong(), "YYYY-MM-dd")}"
                            it.itmeData = "否"
                            dataList.add(it)
                        } else {
                            lastDate = "${DateFormatter.format(it.create_time!!.toLong(), "YYYY-MM-dd")}"
                            it.itmeData = "是"
                            dataList.add(it)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Shows dataList as a vertical, non-reversed list in the view with id RecyclerView, using the
     * shared adapter field.
     */
    fun initRecycler(){
        findViewById<RecyclerView>(R.id.RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.RecyclerView).adapter =adapter

    }


}
