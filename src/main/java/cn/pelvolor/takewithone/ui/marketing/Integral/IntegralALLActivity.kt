/*
 * Shows the venue's users whose points fall in a min–max range taken from the launching intent, in
 * descending order, with pull-to-refresh and load-more paging. initData reads the range, wires the
 * back and search buttons, a row tap that opens a matching student's detail, and the refresh
 * layout's two listeners. All three loading paths call getUserPointLists and then change the
 * shared users list that the adapter draws. page holds the last page asked for, so the order of
 * refresh and load-more calls sets which page comes next.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.MaxScoreUsersData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.ResourceIds as ViewIds
import unnamed.Result
import unnamed.TopUserAdapter
import unnamed.VenueRepository

class IntegralALLActivity : BaseActivity() {


    /**
     * Bounds read from the "Min" and "Max" extras; either is 0 when the extra is missing.
     */
    var minScore = 0
    var maxScore = 0
    /**
     * One-based page number: refresh sets it to 1, and load-more raises it before its request and
     * lowers it again on failure.
     */
    var page = 1
    /**
     * Only compared with the size of a returned page to decide whether more pages may exist; the
     * requests never send it.
     */
    var pageSize = 20
    /**
     * Backing list handed to the adapter and changed in place, so every change is followed by
     * notifyDataSetChanged.
     */
    val users = mutableListOf<MaxScoreUsersData>()
    val adapter = TopUserAdapter(arrayOf(R.layout.item_max_score_user), users)

    /**
     * Attaches a vertical list and the adapter, then starts a load that passes no page, replaces
     * the rows and writes the total count into tvRenShu.
     */
    private fun setAdapterData() {
        val rv = findViewById<RecyclerView>(ViewIds.RecyclerView)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        // 加载积分区间内的用户
        launch {
            val marketingRepository = RepositoryLocator.getRepository(MarketingRepository::class.java)
            // With no current venue the coroutine fails with a NullPointerException before any
            // request is made.
            val venue = APP.instance.venue ?: throw NullPointerException()
            val response = marketingRepository.getUserPointLists(
                venue.id,
                minScore,
                maxScore,
                "desc"
            )
            // rst equal to 0 counts as success; any other value leaves the list and count as they
            // were.
            if (response.rst == 0) {
                users.clear()
                findViewById<TextView>(ViewIds.tvRenShu).text =
                    response.data?.list?.total.toString()
                response.data?.list?.data?.let { users.addAll(it) }
                adapter.notifyDataSetChanged()
            }
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_integral_all
    }


    override fun initData(savedInstanceState: Bundle?) {
        setAdapterData()
        maxScore = intent.getIntExtra("Max",0)
        minScore = intent.getIntExtra("Min",0)
        findViewById<TextView>(ViewIds.tvName).text = "${minScore}-${maxScore}"

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ViewIds.ivImg).setOnClickListener {
            startActivity(Intent(this, IntegralSearchActivity::class.java))
        }

        // A row hands back a string that becomes the search keyword: the first page of up to 20
        // students is fetched and the first match's detail opens. No match, or a non-success
        // result, does nothing.
        adapter.listener = { stringdata ->
            launch {
                // 按关键字搜索学员并打开详情
                val venueRepository =
                    RepositoryLocator.getRepository(VenueRepository::class.java)
                val venue = APP.instance.venue ?: throw NullPointerException()
                val result = venueRepository.getFilteredStudents(
                    venue.id.toString(),
                    1,
                    20,
                    stringdata
                )
                if (result is Result.Success) {
                    // Get the first user from the result
                    val user = result.data.firstOrNull() ?: return@launch

                    val intent = Intent(
                        this@IntegralALLActivity,
                        cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity::class.java
                    )

                    intent.putExtra("VALUE", user)
                    startActivity(intent)
                }

            }
        }


        val sl = findViewById<SmartRefreshLayout>(ViewIds.slRefresh)


        sl.setOnRefreshListener {

            // Resetting here means the next load-more asks for page 2.
            page = 1
            launch {
                // 刷新积分用户列表
                val marketingRepository =  RepositoryLocator.getRepository(MarketingRepository::class.java)
                val venue = APP.instance.venue ?: throw NullPointerException()
                val response =  marketingRepository.getUserPointLists(
                    venue.id,
                    minScore,
                    maxScore,
                    "desc",
                    page
                )
                if (response.rst == 0) {
                    // Clearing before adding makes a refresh replace the rows instead of appending
                    // to them.
                    users.clear()
                    val serviceEndTime  = APP.instance.user?.service_end_time ?: throw NullPointerException()
                    response.data?.list?.data?.let { users.addAll(it) }
                    adapter.notifyDataSetChanged()

                    sl.finishRefresh(true)//传入false表示刷新失败
                    // A short page ends paging: with pageSize 20, 12 rows gives 12 < 20 and
                    // load-more is turned off, while 20 rows keeps it on. Null page data throws
                    // after the refresh has already been marked finished.
                    if ((response.data?.list?.data?.size?: throw NullPointerException()) < pageSize) {

                        sl.setEnableLoadMore(false)
                    } else {
                        sl.setEnableLoadMore(true)
                    }

                } else {
                    sl.finishRefresh(false)//传入false表示刷新失败
                }
            }
        }
        sl.setOnLoadMoreListener {

            // Incremented before the request, e.g. from 1 to 2, so the request below asks for the
            // next page.
            page++
            launch {
                // 加载更多积分用户
                val marketingRepository = RepositoryLocator.getRepository(MarketingRepository::class.java)
                val venue = APP.instance.venue ?: throw NullPointerException()
                val response =  marketingRepository.getUserPointLists(
                    venue.id,
                    minScore,
                    maxScore,
                    "desc",
                    page
                )
                if (response.rst == 0) {
                    val serviceEndTime  = APP.instance.user?.service_end_time ?: throw NullPointerException()
                    // Appends without clearing, so earlier pages stay above the new rows.
                    response.data?.list?.data?.let { users.addAll(it) }
                    adapter.notifyDataSetChanged()

                    sl.finishLoadMore(true)//传入false表示加载失败
                    if ((response.data?.list?.data?.size?: throw NullPointerException()) < pageSize) {

                        sl.setEnableLoadMore(false)
                    } else {
                        sl.setEnableLoadMore(true)
                    }
                } else {
                    // On failure page steps back (floored at 1), so the next load-more asks for the same page.
                    sl.finishLoadMore(false)//传入false表示加载失败
                    page--
                    if (page <= 0) {
                        page = 1
                    }

                }

            }
        }
    }
}
