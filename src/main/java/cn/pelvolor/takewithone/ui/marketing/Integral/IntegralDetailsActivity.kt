/*
 * Shows a student's point-log history, with a header filled from the StudentBean and strings
 * passed in the launching intent, and a list that loads page by page from a form POST. loadPage
 * builds the request, runs it on a new background thread and posts the raw JSON to the main-looper
 * handler, putting the requested page number in arg1. The handler replaces dataList when arg1 is 1
 * and appends to it otherwise. It then rebuilds dateList and groupedLogs from the whole of
 * dataList and passes both to the adapter. setListener sends pull-to-refresh back to page 1 and
 * load-more to the next page; every request reads student, so initData assigns it first.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.DataX1
import cn.pelvolor.takewithone.data.PointLoBean
import cn.pelvolor.takewithone.data.PointLog
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.widget.MaxRecyclerView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Analytics
import unnamed.CircleTransformation
import unnamed.DateFormatter as DateUtils
import unnamed.MarketingApi
import unnamed.PointLogAdapter2 as IntegralAdapter
import unnamed.OnRefreshLoadMoreListener as LoadListener
import unnamed.RecyclerHelper
import unnamed.StatusBarUtils

class IntegralDetailsActivity : BaseActivity() {

    /**
     * Assigned in initData from the "VALUE" extra; bindUserHeader and every loadPage call read it.
     */
    private lateinit var student: StudentBean
    private val tag: String = "IntegralDetailsActivity"
    /**
     * Current page number; only load-more advances it, and refresh resets it to 1.
     */
    private var page: Int = 1
    /**
     * Every row received so far across pages, in arrival order; the groups are rebuilt from this
     * list.
     */
    private var dataList = mutableListOf<DataX1>()
    /**
     * Distinct group keys in first-seen order, passed to the adapter alongside groupedLogs.
     */
    private var dateList = mutableListOf<String>()
    /**
     * Rows for each key of dateList, kept in the same order as dataList.
     */
    private var groupedLogs = mutableMapOf<String, MutableList<PointLog>>()
    private val adapter = IntegralAdapter(this)
    /**
     * Bound to the main looper, so dataList changes and the adapter refresh run on the UI thread
     * while the HTTP call stays on its worker thread.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val result = msg.obj as String
                // orEmpty turns a null data, list or inner data into an empty list, so a page-1
                // response with no rows empties the display.
                var dataX1 = Gson().fromJson(result, PointLoBean::class.java).data?.list?.data.orEmpty()
                // arg1 holds the page that was requested: page 1 replaces what was shown, and any
                // later page appends.
                if (msg.arg1 == 1){
                    dataList.clear()
                    dataList.addAll(dataX1)
                }else{
                    dataList.addAll(dataX1)
                }
                // Both collections are rebuilt from the whole dataList on each response, so
                // clearing them first keeps rows from earlier pages from being counted twice.
                dateList.clear()
                groupedLogs.clear()
                // 按 create_time 前 7 位分组
                for (i in 0 until dataList.size) {
                    // The key is the first seven characters of create_time taken by
                    // DateUtils.truncate; rows that share those characters land in one group.
                    var format = DateUtils.truncate(dataList[i].create_time, 7)
                    // The linear contains check keeps keys unique while keeping first-seen order.
                    if (!dateList.contains(format)){
                        dateList.add(format)
                    }
                    // The first row for a key starts a new list; later rows are appended to that
                    // list.
                    if (!groupedLogs.containsKey(format)) {
                        val logs = mutableListOf<PointLog>()
                        logs.add( PointLog(dataList[i].create_time,dataList[i].describe,dataList[i].value.value))

                        groupedLogs[format] = logs
                    } else {
                        val logs = groupedLogs[format]!!
                        logs.add(
                            PointLog(dataList[i].create_time,
                                dataList[i].describe,
                                dataList[i].value.value))
                        groupedLogs[format] = logs
                    }
                }
                adapter.updateData(groupedLogs, dateList)
                // The groups are rebuilt from scratch, so the whole list is redrawn rather than
                // only the inserted range.
                adapter.notifyDataSetChanged()

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.argb(100, 227, 57, 99))
        // The extra must be present and be a StudentBean, because a null or other type fails this
        // cast.
        student = intent.getSerializableExtra("VALUE") as StudentBean
        //返回键
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // Runs after student is assigned, because it reads the name, sex and icon.
        bindUserHeader()

        findViewById<MaxRecyclerView>(R.id.recyclerView).apply {
            // A span count of 1 lays the rows out in a single column.
            layoutManager = GridLayoutManager(this@IntegralDetailsActivity, 1)
            // 设置 adapter 等操作
            adapter = this@IntegralDetailsActivity.adapter
        }

        loadPage(1)
        setListener()

    }

    private fun bindUserHeader() {
        findViewById<TextView>(R.id.convert_record).text = "兑换记录：" +   intent.getStringExtra("convert_record") + "次"
        findViewById<TextView>(R.id.score).text = intent.getStringExtra("score")
        val userName = findViewById<TextView>(R.id.userName).apply {
            text = student.name
        }
        // Only sex == 1 gets the male icon; every other value gets the female one.
        if (student.sex == 1) {
            findViewById<ImageView>(R.id.ico_register).setImageResource(R.drawable.ico_male)
        } else {
            findViewById<ImageView>(R.id.ico_register).setImageResource(R.drawable.ico_female)
        }
        val iconUrl = student.icon_url

        // With no URL, the bundled default for the student's sex is loaded directly; with a URL,
        // that same default serves as both placeholder and error image.
        if (iconUrl.isNullOrEmpty()) {
            if ( student.sex == 1){
                Picasso.get().load(R.drawable.ico_male_default).apply {
                    transform(CircleTransformation())
                }.into(findViewById(R.id.user_icon) as ImageView)
            }else{
                Picasso.get().load(R.drawable.ico_female_default).apply {
                    transform(CircleTransformation())
                }.into(findViewById(R.id.user_icon) as ImageView)
            }
        } else {
            if ( student.sex == 1){
                Picasso.get().load(student.icon_url).apply {
                    //加载中 显示预设的占位图（可选）
                    placeholder(R.drawable.ico_male_default)
                    //加载失败 显示错误的占位图（可选）
                    error(R.drawable.ico_male_default)
                    transform(CircleTransformation())
                }.into(findViewById(R.id.user_icon) as ImageView)
            }else{
                Picasso.get().load(student.icon_url).apply {
                    //加载中 显示预设的占位图（可选）
                    placeholder(R.drawable.ico_female_default)
                    //加载失败 显示错误的占位图（可选）
                    error(R.drawable.ico_female_default)
                    transform(CircleTransformation())
                }.into(findViewById(R.id.user_icon) as ImageView)
            }
        }

    }

    private fun setListener() {

        RecyclerHelper.setRefreshListener(findViewById<MaxRecyclerView>(R.id.recyclerView), object : LoadListener {
            override fun onRefresh(refreshLayout: SwipeRefreshLayout) {
                // The request uses its argument, so resetting page after the call changes nothing
                // for this request.
                loadPage(1)
                page = 1
                launch {
                    // The spinner stops after a fixed 1.5 s, whether or not the response has
                    // arrived.
                    delay(1500)
                    refreshLayout.isRefreshing = false //停止刷新
                }
            }

            override fun onLoadMore() {
                // page is incremented before the request, so after a refresh sets page to 1 the
                // first load-more asks for page 2.
                page++
                loadPage(page)
            }
        })
    }

    private fun loadPage(page: Int) {

        var responseData = ""
        val client = OkHttpClient()
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            val venue = APP.getInstance().venue
            // If venue is null, safe-call plus toString sends the text "null" as venue_id.
            addFormDataPart("venue_id", venue?.id.toString())
            addFormDataPart("user_id", student.id.toString())
            addFormDataPart("page", page.toString())
            // Page size is fixed at 20 rows.
            addFormDataPart("page_size", "20")
        }.build()
        // Defaults to an empty string, so the non-null assertion below holds when no cookie is
        // stored.
        val cookie = Analytics.sharedPreferences.getString("cookie", "")

        val request = Request.Builder().apply {
            header("Cookie", cookie!!) // 请求头
            url(MarketingApi.baseUrl() + "ptpro/user.point/pointLog") // 请求
            post(body) // 请求方式
        }.build()

        // execute blocks until the response arrives, so the call runs on its own thread.
        val thread = Thread {
            try {
                val response = client.newCall(request).execute()
                // A non-2xx status closes the response and throws into the catch below, so no
                // message is sent and the list stays as it was.
                if (!response.isSuccessful) {
                    response.close()
                    throw IllegalStateException("HTTP ${response.code}")
                }
                responseData = response.body!!.string()
                response.body!!.close()

                val message = Message();
                message.what = 1;
                message.obj = responseData
                // Carries the page number so the handler knows whether to replace or append.
                message.arg1 = page
                handler?.sendMessage(message) // 发送message信息

            } catch (e: Exception) {
                Log.e(tag, "test Exception: $e")
            }
        }
        thread.start()
    }
}
