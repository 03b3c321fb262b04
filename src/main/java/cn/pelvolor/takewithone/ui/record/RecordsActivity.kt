/*
 * Shows a paged list of a user's recorded sessions, grouped under formatted date headers, with
 * pull-to-refresh and load-more. initData sets up the back button and RecyclerView, works out the
 * user id, and then loads page 1. Refresh goes back to page 1 and replaces the list, while
 * load-more adds the next page to the end. All three loads share the page counter and the items
 * list that SessionAdapter renders. Tapping a session row opens WebActivity for that session.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.Data
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.SessionAdapter
import unnamed.ResourceIds as ViewIds

/**
 * 历史记录页面
 */
class RecordsActivity : BaseActivity() {

    /**
     * The page number starts at 1. Load-more raises it before its request and lowers it again if
     * that request fails.
     */
    private var page: Int = 1
    private val pageSize = 10
    /**
     * Holds date header strings mixed in with Data rows. The adapter reads this same list, so each
     * change is followed by notifyDataSetChanged.
     */
    private val items = mutableListOf<Any>()
    private val adapter = SessionAdapter(items, true)
    private var userId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_records
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        val rvContent: RecyclerView = findViewById(ViewIds.rvContent)
        rvContent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvContent.setHasFixedSize(true)
        rvContent.adapter = adapter

        // An "ID" extra takes priority. Without it, the logged-in user's id is used, or an empty
        // string when no user is set.
        userId = if (intent.hasExtra("ID")) {
            intent.getStringExtra("ID").toString()
        } else {
            APP.appScope.user?.let { it.user_id.toString() } ?: ""
        }

        // Only Data rows respond to taps, so date header positions do nothing. A "pt_bench"
        // session kind gets the step-test title, and every other kind gets the report-share title.
        adapter.clickListener = { position ->
            if (items[position] is Data) {
                val data = items[position] as Data
                val intent = Intent(this, WebActivity::class.java)
                if ("pt_bench" == data.session_kind_no) {
                    intent.putExtra("TITLE", "台阶测试")
                } else {
                    intent.putExtra("TITLE", "运动报表分享页")
                }
                intent.putExtra("SID", "${data.session_id}")
                intent.putExtra("UID",data.customer_id)
                data.session_kind_no
                startActivity(intent)
            }
        }

        // 首次加载
        launch {
            showProgressDialog()
            // APP.appScope.venue must already be set, because the !! throws if it is null.
            val result = RepositoryLocator.repo<RecordRepository>().queryCustomerSession(
                userId, page, pageSize, APP.appScope.venue!!.id
            )
            when (result) {
                is Result.Success -> {
                    result.data.data?.forEach {
                        val t = DateFormatter.format(it.session_create_dt)
                        // A date header is added only the first time that formatted date appears
                        // anywhere in the list. For example, two records from the same day give
                        // [date, A, B], and a later page with that date adds no second header.
                        if (!items.contains(t)) items.add(t)
                        items.add(it)
                    }
                    adapter.notifyDataSetChanged()
                }

                else -> {
                }
            }
            // A failed first load shows nothing and only closes the progress dialog.
            hideProgressDialog()
        }

        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).setOnRefreshListener {
            page = 1
            launch {
                val result = RepositoryLocator.repo<RecordRepository>().queryCustomerSession(
                    userId, page, pageSize, APP.appScope.venue!!.id
                )
                when (result) {
                    is Result.Success -> {
                        // The list is cleared only after a successful reply, so a failed refresh
                        // keeps the old rows.
                        items.clear()
                        result.data.data?.forEach {
                            val t = DateFormatter.format(it.session_create_dt)
                            if (!items.contains(t)) items.add(t)
                            items.add(it)
                        }
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).finishRefresh(true)
                    }

                    else -> {
                        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).finishRefresh(false)
                    }
                }
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).setOnLoadMoreListener {
            page += 1
            launch {
                when (val result = RepositoryLocator.repo<RecordRepository>().queryCustomerSession(
                    userId, page, pageSize, APP.appScope.venue!!.id
                )) {
                    is Result.Success -> {
                        result.data.data?.forEach {
                            val t = DateFormatter.format(it.session_create_dt)
                            if (!items.contains(t)) items.add(t)
                            items.add(it)
                        }
                        adapter.notifyDataSetChanged()
                        // SmartRefreshLayout ends the load-more animation 500 ms later.
                        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).finishLoadMore(500)
                    }

                    else -> {
                        findViewById<SmartRefreshLayout>(ViewIds.sRefresh).finishLoadMore(500)
                        // Rolls back the increment, so the next load-more asks for the same page
                        // again.
                        page--
                    }
                }
            }
        }
    }
}
