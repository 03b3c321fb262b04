/*
 * Shows the venues the user has joined so one can be picked as the app's current venue, and
 * switches to a paged name search while the search box holds text. onResume loads the joined
 * venues into the shared venues list and moves the app's current venue to the front. The refresh
 * and load-more listeners fill that same list from search results, but only while selectable is
 * false. The search watcher flips selectable and then starts either a search refresh or a reload
 * of the joined venues; a tap on a venue is acted on only while selectable is true.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.Venue
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_venue_select.*
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result
import androidx.recyclerview.widget.DefaultItemAnimator
import unnamed.VenueListBinder
import unnamed.VenueRepository

/**
 * 选择场馆Activity
 * 点击场馆后，将该场馆设置为进入APP时默认展示的场馆
 */
class VenueSelectActivity : BaseActivity() {

    /**
     * Venue ID that loadMyVenues must match, together with the saved "Venue" entry, before it
     * marks a venue as selected; it is 0 when neither the extra nor an app venue exists.
     */
    var venueId: Int = 0
    /**
     * 1-based page of the search results last requested: refresh resets it to 1, load-more raises
     * it, and a failed load-more lowers it again.
     */
    var page: Int = 1
    val pageSize: Int = 20
    /**
     * True while the list shows joined venues, so taps select and both pull gestures end at once
     * without a request; false while it shows search results.
     */
    var selectable: Boolean = true
    /**
     * Typed Any for the binder, but every entry added is a Venue, and the casts below rely on
     * that.
     */
    val venues: MutableList<Any> = mutableListOf()
    /**
     * The adapter holds this same list, so each change to venues must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    val adapter: VenueListBinder = VenueListBinder(arrayOf(R.layout.layout_item_venue), venues, true)

    override fun initData(savedInstanceState: Bundle?) {
        /**
         * 传入的场馆ID，
         * 在请求到场馆列表后，用来判断哪个场馆设置为本次打开页面的选中场馆
         * (no caller passes it: the working venue is the one marked)
         */
        venueId = intent.getIntExtra("VENUE_ID", APP.getInstance().venue?.id ?: 0)

        /**
         * 场馆列表
         */
        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvContent.setHasFixedSize(true)
        rvContent.itemAnimator = DefaultItemAnimator()

        rvContent.adapter = adapter

        /**
         * 返回按钮
         */
        ivBack.setOnClickListener { finish() }

        /**
         * 刷新/加载更多监听
         */
        slRefresh.setOnRefreshListener {
            // Refresh always starts over from the first page of results.
            this.page = 1

            // 如果可选择，则不需要刷新
            if (selectable) {
                slRefresh.finishRefresh(true)
            } else {
                launch {
                    val venueRepository = RepositoryLocator.getRepository<VenueRepository>()
                    val venueName = etSearch.text.toString()
                    // Searches with whatever the box holds when the request runs.
                    when (val result = venueRepository.queryVenue(venueName, this@VenueSelectActivity.page, this@VenueSelectActivity.pageSize)) {
                        is Result.Success -> {
                            // Refresh replaces the list instead of appending to it; a null data
                            // list counts as empty.
                            venues.clear()
                            venues.addAll(result.data.data.orEmpty())
                            adapter.notifyDataSetChanged()

                            slRefresh.finishRefresh(true)

                            // Example: with last_page 3, pages 1 and 2 leave load-more enabled and
                            // page 3 turns it off; a last_page of 0 turns it off on page 1.
                            if (this@VenueSelectActivity.page >= result.data.last_page) {
                                slRefresh.setNoMoreData(true)
                            } else {
                                slRefresh.setNoMoreData(false)
                            }
                        }
                        else -> {
                            slRefresh.finishRefresh(false)
                        }
                    }
                }
            }
        }

        slRefresh.setOnLoadMoreListener {
            // 如果可选择，则无需加载更多
            if (selectable) {
                slRefresh.finishLoadMore(true)
            } else {
                // The page is raised before the request so that the request asks for the next
                // page.
                ++this.page
                launch {
                    val venueRepository = RepositoryLocator.getRepository<VenueRepository>()
                    val venueName = etSearch.text.toString()
                    when (val result = venueRepository.queryVenue(venueName, this@VenueSelectActivity.page, this@VenueSelectActivity.pageSize)) {
                        is Result.Success -> {
                            // Load-more appends to the results already shown.
                            venues.addAll(result.data.data.orEmpty())
                            adapter.notifyDataSetChanged()

                            slRefresh.finishLoadMore(true)

                            if (this@VenueSelectActivity.page >= result.data.last_page) {
                                slRefresh.setNoMoreData(true)
                            } else {
                                slRefresh.setNoMoreData(false)
                            }
                        }
                        else -> {
                            slRefresh.finishLoadMore(false)

                            // 由于请求失败，请求页数减1，实现失败后再次滑动可以重新加载失败的页面
                            --this@VenueSelectActivity.page
                            // Keeps the page at least 1. For example, a failed load of page 2
                            // drops it back to 1, so the next swipe asks for page 2 again.
                            if (this@VenueSelectActivity.page <= 0) {
                                this@VenueSelectActivity.page = 1
                            }
                        }
                    }
                }
            }
        }

        /**
         * 搜索场馆
         */
        etSearch.addTextChangedListener(SearchTextWatcher(this@VenueSelectActivity))

        /**
         * 已有VIP场馆时不显示创建场馆按钮
         */
        val user = APP.getInstance().user
        if (user != null && user.is_have_vipVenue) {
            btCreate.visibility = View.GONE
        }
        // Leaves this screen after opening VipActivity.
        btCreate.setOnClickListener {
            startActivity(Intent(this@VenueSelectActivity, VipActivity::class.java))
            finish()
        }

        /**
         * 选择场馆
         */
        if (selectable) {
            // The check inside the handler makes taps do nothing while search results are shown.
            adapter.onItemClick = setOnItemClick@{ item, _ ->
                if (!selectable) return@setOnItemClick
                val itemData = item as Venue

                // startTrain records whether the venue's modules contain "available"; null modules
                // count as not containing it.
                if (itemData.modules.orEmpty().contains("available")) {
                    APP.getInstance().startTrain = true
                } else {
                    APP.getInstance().startTrain = false
                }
                var  service_end_time = itemData.service_end_time
                // Treats a 10-digit value as seconds and converts it to milliseconds, so
                // 1700000000 becomes 1700000000000; any other length is taken as already in
                // milliseconds.
                service_end_time = if (itemData.service_end_time.toString().length == 10) {
                    itemData.service_end_time.toLong() * 1000
                } else {
                    itemData.service_end_time.toLong()
                }
                val message = "init: ${ itemData.modules}"
                // 个人工作室的管理员服务已到期时，跳转到VipActivity
                var isContiue = false
                // A personal venue where the user is admin and the service end is in the past is
                // not selected: VipActivity opens and this screen closes.
                if (itemData.user_is_admin==1&&itemData.kind_no=="personal"&&service_end_time<System.currentTimeMillis()){
                    isContiue = true
                    val intent = Intent(this@VenueSelectActivity, VipActivity::class.java)
                    startActivity(intent)
                    finish()
                    return@setOnItemClick
                }

                // Tapping the venue that is already selected does nothing.
                if (!itemData.isSelect&&!isContiue) {
                    itemData.isSelect = true
                    APP.getInstance().venue = itemData

                    // 以下三行代码将选中的场馆移到列表第一项
                    venues.remove(item)
                    // Runs after the tapped venue is removed, so it is the only entry left with
                    // isSelect true once it is put back at index 0.
                    venues.forEach { (it as Venue).isSelect = false }
                    venues.add(0, itemData)
                    adapter.notifyDataSetChanged()

                    // This saved "Venue" entry is what loadMyVenues reads back on the next resume
                    // to restore the selection.
                    Analytics.put("Venue", JsonHelper.toJson(itemData))
                    // The local broadcast lets other parts of this app react to the venue change.
                    var intent = Intent("com.pelvolor.action.chagevneue")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                    launch {
                        clearCourses(this@VenueSelectActivity)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so any search results on screen are replaced by the joined
        // venues and the current venue returns to the top.
        loadMyVenues()
    }

    fun loadMyVenues() {
        launch {
            showProgressDialog()
            val venueRepository = RepositoryLocator.getRepository<VenueRepository>()
            val userId = APP.getInstance().user?.user_id.toString()
            when (val result = venueRepository.getMyVenues(userId)) {
                is Result.Success -> {
                    // Replaces whatever the list held, including search results.
                    venues.clear()
                    venues.addAll(result.data.venues.orEmpty())

                    val content = Analytics.prefs.getString("Venue", "") as String

                    // A venue is marked only when its ID matches both the saved entry and venueId.
                    // Saved 5 with venueId 5 marks venue 5; saved 5 with venueId 7 marks none and
                    // leaves the app venue unchanged.
                    if (content.isNotEmpty()) {
                        val venue = Gson().fromJson(content, Venue::class.java)
                        venues.forEach {
                            val vt = it as Venue
                            if (vt.id == venue.id && venueId == vt.id) {
                                vt.isSelect = true
                                vt.isSelect = true
                                APP.getInstance().venue = vt
                                Analytics.put("Venue", JsonHelper.toJson(vt))
                            }
                        }
                    }

                    // 将APP当前场馆设置在场馆列表第一项
                    var tempVenue = APP.getInstance().venue

                    var results: Collection<Any> = emptyList()
                    // Builds the list without the app venue so that the venue can be put back in
                    // front: [A, B, C] with app venue B becomes [B, A, C]. An app venue missing
                    // from the list is still added in front.
                    if (tempVenue != null) {
                        results = venues.filter {
                            (it as Venue).id != tempVenue!!.id
                        }
                    }

                    // When filtering leaves nothing (no app venue, or it is the only entry), the
                    // list stays in server order.
                    if (results.isNotEmpty()) {
                        venues.clear()

                        venues.addAll(results)

                        venues.add(0, APP.getInstance().venue!!)
                    }

                    adapter.notifyDataSetChanged()
                    // The progress dialog is closed here on success and in the branch below on
                    // failure.
                    hideProgressDialog()
                }
                else -> {
                    hideProgressDialog()
                    Toast.makeText(this@VenueSelectActivity, "场馆加载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * This layout supplies rvContent, slRefresh, etSearch, ivBack, btCreate and tv1, which are
     * reached through the synthetic import.
     */
    override fun getLayoutId(): Int = R.layout.activity_venue_select

    /**
     * Each text change switches the list: with text in the box the refresh loads the venues whose
     * name matches and taps are ignored; an empty box reloads the joined venues.
     */
    class SearchTextWatcher(private val activity: VenueSelectActivity) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int, count: Int
        ) {
            // selectable must be false before autoRefresh, because the refresh listener ends
            // without a request while it is true.
            if (activity.etSearch.text.toString().isNotEmpty()) {//在输入框中输入了字
                activity.tv1.text="搜索结果"
                activity.selectable=false
                activity.slRefresh.autoRefresh()
            } else {//在输入框中什么都没有输入
                // Emptying the box shows a hint and goes back to the joined venues, so deleting
                // the last character always triggers a reload.
                Toast.makeText(activity,"请输入你要搜索的场馆名称",Toast.LENGTH_SHORT).show()
                activity.tv1.text="已加入场馆"
                activity.selectable=true
                activity.loadMyVenues()
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
}
