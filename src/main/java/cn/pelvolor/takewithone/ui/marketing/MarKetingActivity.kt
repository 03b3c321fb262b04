/*
 * Shows a venue's marketing activities. The first entry of the venue's activity list fills a
 * header with its name, icon, start time and share data, three counters show view, receive and
 * verify counts, and the rest of the list feeds a RecyclerView through MarketingListAdapter.
 * setData starts two coroutines: one chains repository calls, and the other shows or hides entry
 * points by the current user's roles. initData wires the click, refresh and load-more listeners,
 * and onResume and onRestart call setData and setupRecyclerView again. The loads write activityId,
 * backgroundUrl, qrcodeWxapp and hasActivity, and the click handlers read them, so handlers see
 * defaults until a load has finished.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.ListData
import cn.pelvolor.takewithone.data.VenueActivityDataStatData
import cn.pelvolor.takewithone.data.mActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.CircleTransformation
import unnamed.MarketingListAdapter
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.ScreenUtil

class MarKetingActivity : BaseActivity() {


    /**
     * True when the first loaded activity has status 1 or 2; while true, tapping the
     * create-activity entry does nothing. setData leaves it unchanged when its list is empty,
     * while refresh and load-more set it false for an empty list.
     */
    private var hasActivity = false
    /**
     * Threshold for a short page: a response with fewer items turns load-more off. For example, 12
     * items disables it and 20 items keeps it on.
     */
    private var pageSize = 20
    /**
     * Load-more raises it and refresh resets it to 1; a failed load-more steps it back, never
     * below 1.
     */
    private var page = 1
    /**
     * setData fills this from the first activity, and the ll2 and share clicks pass it on as an
     * extra; it stays empty until a load succeeds.
     */
    private var backgroundUrl = ""
    /**
     * setData writes it twice: for a status 1 first activity, and again from the first activity
     * whenever getGetActivity succeeds. The ll2 click passes it as Activity_ID, and it is 0 until
     * a load sets it.
     */
    private var activityId = 0
    private var qrcodeWxapp = ""
    /**
     * Backing list for the adapter. Every load clears and refills it in place and then calls
     * notifyDataSetChanged. A first item with status 1 is removed from it, since the header
     * already shows that activity.
     */
    private val dataList = mutableListOf<ListData>()
    /**
     * Built with the single item layout and dataList; setupRecyclerView attaches it to the
     * RecyclerView and sets its onItemClick.
     */
    private val adapter =
        MarketingListAdapter(this, arrayOf(R.layout.marketing_item_layout), dataList)

    // 协程委托式同步网络数据
    fun setData() {
        // First coroutine: four requests run one after another. An exception from a !! or a cast
        // stops the coroutine at that point, so every later step is skipped.
        launch {
            // Reuses the repository cached in RepositoryLocator, or creates one and caches it;
            // each handler that makes requests repeats this lookup.
            val repo = RepositoryLocator.marketingRepository ?: MarketingRepository().also {
                RepositoryLocator.marketingRepository = it
            }
            // The venue must be set, since venue!! throws otherwise.
            val activityLists = repo.getActivityLists(APP.appInstance.venue!!.id.toString())
            if (activityLists.rst == 0) {
                // size!! throws when the response has no list. An empty list hides ll2 and leaves
                // the header untouched.
                if ((activityLists.data as mActivity).list?.data?.size!! > 0) {
                    val firstActivity = (activityLists.data as mActivity).list?.data?.get(0)
                    // Only a status 1 activity shows ll1 and sets activityId here; a status 2
                    // first activity, for example, leaves ll1 as it was.
                    if (firstActivity != null && firstActivity.status == 1) {
                        findViewById<LinearLayout>(R.id.ll1).visibility = View.VISIBLE
                        activityId = firstActivity.activity_id
                        val tv = findViewById<TextView>(R.id.tvActivityName)
                        tv.text = firstActivity.name
                        // A null or empty icon loads the bundled icon_ff. Otherwise the URL loads
                        // with default_avatar as both placeholder and error image. ivImg and
                        // ivImg1 get the same circular image.
                        if (firstActivity.icon.isNullOrEmpty()) {
                            Picasso.get().load(R.drawable.icon_ff).apply {
                                this.transform(CircleTransformation())
                            }.into(findViewById<ImageView>(R.id.ivImg))
                            Picasso.get().load(R.drawable.icon_ff).apply {
                                this.transform(CircleTransformation())
                            }.into(findViewById<ImageView>(R.id.ivImg1))
                        } else {
                            Picasso.get().load(firstActivity.icon).apply {
                                this.placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .transform(CircleTransformation())
                            }.into(findViewById<ImageView>(R.id.ivImg))
                            Picasso.get().load(firstActivity.icon).apply {
                                this.placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .transform(CircleTransformation())
                            }.into(findViewById<ImageView>(R.id.ivImg1))
                        }

                    }
                } else {
                    // The role coroutine below also writes ll2, and initData hides it, so its
                    // final state depends on which write comes last.
                    findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
                }
            }
            // This block reads activityLists (the earlier getActivityLists result), not response;
            // response only gates it through its rst. The !! throws end this coroutine when the
            // list or activity_id is null, so the stat and list loads below do not run. A null
            // qrcode.wxapp or backgroundUrl is stored as an empty string.
            val response = repo.getGetActivity(APP.appInstance.venue!!.id.toString())
            if (response.rst == 0) {
                if ((activityLists.data as mActivity).list?.data?.size!! > 0) {
                    findViewById<TextView>(R.id.tvTime).text =
                        (activityLists.data as mActivity).list?.data?.get(0)?.start_time + "发布"
                    qrcodeWxapp = (activityLists.data as mActivity).list?.data?.get(0)?.qrcode?.wxapp
                        ?: ""
                    backgroundUrl = (activityLists.data as mActivity).list?.data?.get(0)?.backgroundUrl
                        ?: ""
                    activityId = (activityLists.data as mActivity).list?.data?.get(0)?.activity_id!!
                    val firstActivityNameText = findViewById<TextView>(R.id.tvActivityName1)
                    firstActivityNameText.text = (activityLists.data as mActivity).list?.data?.get(0)?.name
                    val icon = (activityLists.data as mActivity).list?.data?.get(0)?.icon.toString()
                    if (icon.isEmpty()) {
                        Picasso.get().load(R.drawable.icon_ff).apply {
                            this.transform(CircleTransformation())
                        }.into(findViewById<ImageView>(R.id.ivImg1))
                    } else {
                        Picasso.get().load(icon).apply {
                            this.placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .transform(CircleTransformation())
                        }.into(findViewById<ImageView>(R.id.ivImg1))
                    }

                }
            }

            // Loads the view, receive and verify counts. Each !! throws when that count is
            // missing, which also skips the list load after it.
            val dataStat = repo.getVenueActivityDataStat(APP.appInstance.venue!!.id.toString())
            if (dataStat.rst == 0) {
                val bean = dataStat.data as VenueActivityDataStatData
                findViewById<TextView>(R.id.tvVIEW_NUM).text = bean.VIEW_NUM!!.count.toString()
                findViewById<TextView>(R.id.tvRECEIVE_NUM).text = bean.RECEIVE_NUM!!.count.toString()
                findViewById<TextView>(R.id.tvVERIFIY_NUM).text = bean.VERIFIY_NUM!!.count.toString()
            }

            // Fetches the activity list again, this time to fill the RecyclerView.
            val activityListsForAdapter = repo.getActivityLists(APP.appInstance.venue!!.id.toString())
            if (activityListsForAdapter.rst == 0) {
                (activityListsForAdapter.data as mActivity).list?.data?.let {
                    dataList.clear()
                    dataList.addAll(it)
                    // An empty list leaves dataList empty and keeps tvText and hasActivity from
                    // the last load. For the first item: status 1 hides tvText, drops the item and
                    // sets hasActivity; status 2 hides tvText and keeps the item; any other status
                    // shows tvText and clears hasActivity.
                    if (dataList.size > 0) {
                        if (dataList[0].status == 1) {
                            findViewById<TextView>(R.id.tvText).visibility = View.GONE
                            dataList.removeAt(0)
                            hasActivity=true
                        } else if (dataList[0].status == 2) {
                            findViewById<TextView>(R.id.tvText).visibility = View.GONE
                            hasActivity=true
                        } else {
                            findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
                            hasActivity=false
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
        // 按用户角色显示入口
        launch {
            // rules_no!! throws when the user or its rules_no is null. Managers and admins
            // (user_is_admin 1) get the create, venue, intent and record entries and the
            // refreshable list; the second scan entry and ll2 are hidden.
            if (APP.appInstance.user?.rules_no!!.contains("manager") || APP.appInstance.user?.user_is_admin == 1) {
                findViewById<LinearLayout>(R.id.llActivity).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llVenue).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llIntent).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llSaoYiSao2).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.slRefresh).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llJiLu).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
            } else if (APP.appInstance.user?.rules_no!!.contains("verifier") && APP.appInstance.user?.rules_no!!.contains("coach") && APP.appInstance.user?.rules_no?.size!! == 2) {
                // Reached only when rules_no holds exactly verifier and coach. For example,
                // [verifier, coach] lands here, while [verifier, coach, x] falls to the last
                // branch. These users get the second scan entry, the records and ll2, but no list.
                findViewById<LinearLayout>(R.id.llActivity).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llVenue).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llIntent).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llSaoYiSao2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llJiLu).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.slRefresh).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
            } else {
                // Any other role set sees only ll2 among these views.
                findViewById<LinearLayout>(R.id.llActivity).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llVenue).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llIntent).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llSaoYiSao2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llJiLu).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.slRefresh).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
            }
        }
    }

    fun setupRecyclerView() {
        // Called from initData, onRestart and onResume, so each call sets the layout manager,
        // adapter and click handler again.
        findViewById<RecyclerView>(R.id.rvActivity).run {
            layoutManager = LinearLayoutManager(
                this@MarKetingActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = this@MarKetingActivity.adapter
        }
        // A tapped row opens DetailsDataActivity with that row's activity_id as Activity_ID.
        adapter.onItemClick = { data, _ ->
            startActivity(Intent(this, DetailsDataActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("Activity_ID", data.activity_id)
                })
            })
        }
    }


    override fun getLayoutId() = R.layout.marketing_activity_layout

    /**
     * setData only starts coroutines, so their writes to ll1, ll2 and the fields happen as those
     * coroutines run, not before the lines below.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setData()
        setupRecyclerView()
        // ll1 and ll2 start hidden. setData shows ll1 only for a status 1 first activity, and sets
        // ll2 by role and by list size.
        findViewById<LinearLayout>(R.id.ll1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
        // Opens MarkeCreatActivity with the activity id, background URL and QR code from the last
        // setData; before that they are 0 and empty strings.
        findViewById<LinearLayout>(R.id.ll2).setOnClickListener {
            startActivity(Intent(this, MarkeCreatActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("Activity_ID", activityId)
                    putString("MarketingType", "MarketingType")
                    putString("BackgroundUrl", backgroundUrl)
                    putString("QrcodeWxapp", qrcodeWxapp)
                })
            })
        }
        // 分享引导页
        findViewById<Button>(R.id.btnRelease1).setOnClickListener {
            // Fetches the list again and shares its first activity's id. When there is no first
            // activity, the throw stops the coroutine and no screen opens. The background URL and
            // QR code come from the fields that setData fills.
            launch {
                val repo = RepositoryLocator.marketingRepository ?: MarketingRepository().also {
                    RepositoryLocator.marketingRepository = it
                }
                val response = repo.getActivityLists(APP.appInstance.venue!!.id.toString())
                if (response.rst == 0) {
                        startActivity(Intent(this@MarKetingActivity,
                            FengxiangActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putInt("Activity_ID", (response.data as mActivity).list?.data?.get(
                                    0)?.activity_id ?: throw NullPointerException())
                                putString("MarketingType", "MarketingType")
                                putString("BackgroundUrl", backgroundUrl)
                                putString("QrcodeWxapp", qrcodeWxapp)
                            })
                        })
                    }
            }
        }
        // 返回按键
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // 核销记录
        findViewById<LinearLayout>(R.id.llJiLu).setOnClickListener {
            startActivity(Intent(this, HeXiaoJiLuActivity::class.java))
        }
        // 扫一扫
        findViewById<LinearLayout>(R.id.llSaoYiSao).setOnClickListener {
            startActivity(Intent(this, QRCodeActivity::class.java))
        }
        // 场馆风采
        findViewById<LinearLayout>(R.id.llVenue).setOnClickListener {
            startActivity(Intent(this, VenueFengCaiActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llSaoYiSao2).setOnClickListener {
            startActivity(Intent(this, QRCodeActivity::class.java))
        }

        //创建活动
        findViewById<LinearLayout>(R.id.llActivity).setOnClickListener {
            val bundle = Bundle().apply {
                putString("TITLE", "创建活动")
            }
            // Creating is allowed only while no current activity is known; with hasActivity true
            // the tap does nothing. When it does open MarkeActivity, this screen closes.
            if (!hasActivity) {
                startActivity(Intent(this, MarkeActivity::class.java).apply {
                    putExtras(bundle)
                })
                finish()
            }
        }
        //  activity编辑
        findViewById<Button>(R.id.btnRelease).setOnClickListener {
            // The edit button always opens MarkeActivity with the edit title and closes this
            // screen.
            val bundle = Bundle().apply {
                putString("TITLE", "编辑活动")
            }
            startActivity(Intent(this@MarKetingActivity, MarkeActivity::class.java).apply {
                putExtras(bundle)
            })
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnRefreshListener {
            // Refresh starts again from page 1 and replaces dataList with the whole response.
            page = 1
            launch {
                val repo = RepositoryLocator.marketingRepository ?: MarketingRepository().also {
                    RepositoryLocator.marketingRepository = it
                }
                val response = repo.getActivityLists(APP.appInstance.venue!!.id.toString())
                if (response.rst == 0) {
                    // This catch turns any exception into the "no more data" toast and still
                    // notifies the adapter. finishRefresh still runs after it.
                    try {
                        dataList.clear()
                        (response.data as mActivity).list?.data?.let {
                            dataList.clear()
                            dataList.addAll(it)
                            // getOrNull sends an empty list to the last branch, which shows tvText
                            // and clears hasActivity; setData instead leaves both unchanged for an
                            // empty list.
                            if (dataList.getOrNull(0)?.status == 1) {
                                findViewById<TextView>(R.id.tvText).visibility = View.GONE
                                dataList.removeAt(0)
                                hasActivity=true
                            } else if (dataList.getOrNull(0)?.status == 2) {
                                findViewById<TextView>(R.id.tvText).visibility = View.GONE
                                hasActivity=true
                            } else {
                                findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
                                hasActivity=false
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        adapter.notifyDataSetChanged()
                        Toast.makeText(this@MarKetingActivity, "没有更多数据拉", Toast.LENGTH_SHORT)
                            .show()
                    }
                    // finishRefresh(true) runs even when the try block failed. The size check
                    // counts the response before the first item is removed, so 19 items turns
                    // load-more off. It throws through !! when the list is null.
                    findViewById<SmartRefreshLayout>(R.id.slRefresh).finishRefresh(true)
                    if ((response.data as mActivity).list?.data?.size!! < pageSize
                    ) {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(true)
                    }
                } else {
                 findViewById<SmartRefreshLayout>(R.id.slRefresh).finishRefresh(false)
                }
            }
        }

        findViewById<SmartRefreshLayout>(R.id.slRefresh).setOnLoadMoreListener {
            // page is raised before the request and stepped back if the request fails.
            page++
            launch {
                val repo = RepositoryLocator.marketingRepository ?: MarketingRepository().also {
                    RepositoryLocator.marketingRepository = it
                }
                val response = repo.getActivityLists(APP.appInstance.venue!!.id.toString())
                if (response.rst == 0) {
                    // The data is applied on every page; a short page also turns load-more off.
                    // finishLoadMore is called before load-more is switched.
                    (response.data as mActivity).list?.data?.let {
                        dataList.clear()
                        dataList.addAll(it)
                        if (dataList.getOrNull(0)?.status == 1) {
                            findViewById<TextView>(R.id.tvText).visibility = View.GONE
                            dataList.removeAt(0)
                            hasActivity=true
                        } else if (dataList.getOrNull(0)?.status == 2) {
                            findViewById<TextView>(R.id.tvText).visibility = View.GONE
                            hasActivity=true
                        } else {
                            findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
                            hasActivity=false
                        }
                    }
                    adapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.slRefresh).finishLoadMore(true)
                    if ((response.data as mActivity).list?.data?.size!! < pageSize
                    ) {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.slRefresh).setEnableLoadMore(true)
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.slRefresh).finishLoadMore(false)
                    // Failure steps page back, clamped at 1: from 2 it returns to 1, and from 1 it
                    // would reach 0 and is reset to 1.
                    --page
                    if (page <= 0) {
                        page = 1
                    }
                }
            }
        }


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1024 is handled; any other code returns right after the base call.
        if (requestCode != 1024) return
        // One denied permission among the results is enough to show the dialog; when all are
        // granted nothing happens.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            val dialog = Dialog(this, R.style.CommonDialog)
            dialog.setContentView(R.layout.dialog_layout)
            dialog.findViewById<TextView>(R.id.title)
                .setText("存储" + "授权未开启")
            dialog.findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.tv_tip).text =
                "请在系统设置中\n开启" + "存储" + "授权"
            val window = dialog.window
            if (window != null) {
                // The dialog is 60% of the screen width; for example, a 1080 px screen gives 648
                // px.
                window.attributes.width = (ScreenUtil.getScreenWidth(this) * 0.6).toInt()
                window.setGravity(Gravity.CENTER)
            }
            // Opens the general system settings page and leaves the dialog shown; only the cancel
            // button dismisses it.
            dialog.findViewById<TextView>(R.id.btXuanSet).setOnClickListener {
                ContextCompat.startActivity(
                    this,
                    Intent(Settings.ACTION_SETTINGS),
                    null
                )
            }
            dialog.findViewById<TextView>(R.id.btXuanCancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Android calls onResume after onRestart, so returning to this screen runs setData and
     * setupRecyclerView twice, each time with its own requests.
     */
    override fun onRestart() {
        super.onRestart()
        setData()
        setupRecyclerView()
    }
    /**
     * Reloads all data and attaches the adapter again on every resume.
     */
    override fun onResume() {
        super.onResume()
        setData()
        setupRecyclerView()
    }
}
