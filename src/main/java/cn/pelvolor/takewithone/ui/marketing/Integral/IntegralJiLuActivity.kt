/*
 * Shows a paged list of operation records for one goods id, fetched from MarketingRepository
 * through RepositoryLocator. Both onResume and pull-to-refresh reset pageNo to 1, clear logList
 * and regroup the page by formatted creation date, marking the first record of each date "是" and
 * later ones "否". Pull-up load-more advances pageNo and appends the next page without regrouping.
 * All paths share pageNo, lastDate and logList. The adapter holds logList, so changes appear after
 * notifyDataChanged.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GoodsOperateLogData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import cn.pelvolor.takewithone.R
import unnamed.AgeCalculator
import unnamed.GoodsOperateLogAdapter
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

/**
 * @name IntegralJiLuActivity
 * 积分操作记录
 */
class IntegralJiLuActivity : BaseActivity() {

  /**
   * Starts at 1, so the first loadLogs from onResume asks for page 1, as refresh does.
   */
  private var pageNo = 1
  /**
   * Stays 0 unless the starting intent carries "goodsID"; it is sent with every request.
   */
  private var goodsId = 0
  /**
   * Also serves as the threshold for more data: a page with fewer records than this turns
   * load-more off.
   */
  private var pageSize = 20
  /**
   * Formatted date of the previously grouped record; the empty string means no record has been
   * grouped yet in this pass.
   */
  private var lastDate = ""

  override fun getLayoutId(): Int = R.layout.activity_jl

  override fun initData(savedInstanceState: Bundle?) {

    if (intent.hasExtra("goodsID")) {
      goodsId = intent.getIntExtra("goodsID", 0)
    }

    //返回
    findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

    //1.列表显示
    findViewById<RecyclerView>(R.id.RecyclerView).layoutManager =
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    // The adapter wraps logList itself, so later edits to logList reach the screen only after
    // notifyDataChanged.
    findViewById<RecyclerView>(R.id.RecyclerView).adapter = adapter

    //2.下拉刷新
    findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnRefreshListener { refreshLayout ->
      pageNo = 1
      launch {
        val response = (RepositoryLocator.get<MarketingRepository>()
          .getGoodsOperateLogList(
            goodsId,
            pageNo,
            pageSize
          ))
        // An rst of 0 counts as success; any other value leaves the list as it was and ends the
        // refresh as failed.
        if (response.rst == 0) {
          logList.clear()
          // 重新分组，第一条记录总是显示日期
          lastDate = ""
          response.data?.data?.let {
            it.forEach { item ->
              if (lastDate == "") {
                lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
                item.itmeData = "是"
                logList.add(item)
              } else {
                // Only the immediately preceding record is compared, so an unordered page A, B, A
                // flags all three 是.
                if (lastDate == AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")) {
                  lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
                  item.itmeData = "否"
                  logList.add(item)
                } else {
                  lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
                  item.itmeData = "是"
                  logList.add(item)
                }
              }
            }
          }

          adapter.notifyDataChanged()
          findViewById<SmartRefreshLayout>(R.id.slRefresh).finishRefresh(true)
          // A null response data list counts as an empty page, as the grouping above does.
          if ((response.data?.data?.size ?: 0) < pageSize) {
            findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(false)
          } else {
            findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(true)
          }
        } else {
          findViewById<SmartRefreshLayout>(R.id.slRefresh).finishRefresh(false)
        }
      }
    }

    //上拉更多
    findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnLoadMoreListener { refreshLayout ->
      pageNo++
      launch {
        val response = (RepositoryLocator.get<MarketingRepository>()
          .getGoodsOperateLogList(
            goodsId,
            pageNo,
            pageSize
          ))
        if (response.rst == 0) {
          response.data?.data?.let {
            // The loaded page is appended to the list.
            it.forEach { item ->
              logList.add(item)
            }
          }
          adapter.notifyDataChanged()
          findViewById<SmartRefreshLayout>(R.id.slRefresh).finishLoadMore(true)
          if ((response.data?.data?.size ?: 0) < pageSize) {
            findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(false)
          } else {
            findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(true)
          }
        } else {
          findViewById<SmartRefreshLayout>(R.id.slRefresh).finishLoadMore(false)
          // Rolling back means the next pull-up asks for the same page again; the floor keeps
          // pageNo at 1 or more.
          pageNo--
          if (pageNo <= 0) {
            pageNo = 1
          }
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Reloads on every resume from page 1, which replaces the list with that page.
    pageNo = 1
    loadLogs()
  }

  /**
   * 查询积分商品操作记录列表
   */
  fun loadLogs() {
    // Unlike the refresh listener, this path neither finishes the refresh animation nor changes
    // whether load-more is enabled.
    launch {
      val response = (RepositoryLocator.get<MarketingRepository>()
        .getGoodsOperateLogList(
        goodsId,
        pageNo,
        pageSize
      ))
      if (response.rst == 0) {
        logList.clear()
        // 重新分组，第一条记录总是显示日期
        lastDate = ""
        response.data?.data?.let {
          it.forEach { item ->
            if (lastDate == "") {
              lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
              item.itmeData = "是"
              logList.add(item)
            } else {
              if (lastDate == AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")) {
                lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
                item.itmeData = "否"
                logList.add(item)
              } else {
                lastDate = AgeCalculator.formatDate(item.create_time, "YYYY-MM-dd")
                item.itmeData = "是"
                logList.add(item)
              }
            }
          }
        }
        adapter.notifyDataChanged()
      }
    }
  }

  /**
   * 积分商品数据操作记录列表
   */
  private val logList = arrayListOf<GoodsOperateLogData>()

  /**
   * 积分商品数据操作记录列表RecyclerView的Adapter
   */
  private val adapter = GoodsOperateLogAdapter(arrayOf(R.layout.item_gn), logList)
}
