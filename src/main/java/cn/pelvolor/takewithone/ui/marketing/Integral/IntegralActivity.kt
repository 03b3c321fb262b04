/*
 * Shows a points screen whose layout depends on the signed-in user's role list. A user with
 * exactly the verifier and coach roles, or exactly the coach role, gets a single list of type-20
 * goods. Every other user gets a ranking tab and a gifts tab with three goods sub-tabs. initData
 * picks the branch and wires the views; loadRankData fills the top-three podium and the point
 * ranges from one dashboard call, and loadGoodsList refills one of three shared lists by type
 * code. goodsType holds the last chosen type, and onResume reloads it, so the lists are fetched
 * again whenever the screen comes back.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.data.MaxScoreUsersData
import cn.pelvolor.takewithone.data.ScoreUsersData
import cn.pelvolor.takewithone.data.UserPointRangeData
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_integral.*
import kotlinx.coroutines.launch
import unnamed.CircleTransform
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity.DismissClickListener
import unnamed.ExchangeGiftAdapter
import unnamed.GoodsListAdapter
import unnamed.MarketingRepository
import unnamed.OpenSettingsClickListener
import unnamed.RepositoryLocator
import unnamed.ScreenUtil
import unnamed.UserPointRangeAdapter
import unnamed.XiaJiaLiPingAdapter

class IntegralActivity : BaseActivity() {

    /**
     * Type code of the active gifts sub-tab, set to 20, 10 or 70 by the sub-tab listeners.
     * onResume reloads this type, so the initial 20 makes the first resume load the type-20 list,
     * even in the two coach branches.
     */
    var goodsType =20
    /**
     * Upper bound that btnShow passes as "Max". A dashboard load sets it from the first point
     * range, or to 2000 when no ranges come back. It is still 0 if btnShow is tapped before any
     * load succeeds.
     */
    var maxScore = 0
    /**
     * Backing list of pointRangeAdapter. It is cleared and refilled in place on each successful
     * dashboard load, so the adapter keeps the same reference.
     */
    var pointRanges = arrayListOf<UserPointRangeData>()
    /**
     * Top users from the dashboard; only the first three reach the podium views.
     */
    var topUsers = arrayListOf<MaxScoreUsersData>()
    /**
     * Type-20 goods, read by both mainAdapter and redeemAdapter.
     */
    val mainGoodsList = arrayListOf<GetGoodsLists>()
    val pointRangeAdapter = UserPointRangeAdapter(arrayOf(R.layout.item_integral_point_range), pointRanges)
    /**
     * Shown in RecyclerView1 by the two coach branches.
     */
    val mainAdapter = ExchangeGiftAdapter(this, arrayOf(R.layout.item_integral_exchange_gift), mainGoodsList, this)
    /**
     * Filled with type-10 goods by loadGoodsList and read only by giftAdapter; redeemAdapter reads
     * mainGoodsList instead.
     */
    val redeemGoodsList = arrayListOf<GetGoodsLists>()
    val redeemAdapter = ExchangeGiftAdapter(this, arrayOf(R.layout.item_integral_exchange_gift_manage), mainGoodsList, this)
    val giftAdapter = XiaJiaLiPingAdapter(arrayOf(R.layout.item_integral_xiajia_liping), redeemGoodsList, this)
    /**
     * Type-70 goods for stockAdapter.
     */
    val stockGoodsList = arrayListOf<GetGoodsLists>()
    val stockAdapter = GoodsListAdapter(arrayOf(R.layout.item_integral_goods_list), stockGoodsList, this)

    override fun getLayoutId(): Int {
        return R.layout.activity_integral
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Matches exactly the two roles verifier and coach, which gets the goods list plus the
        // scan and record entries. The !! requires a signed-in user with a non-null rules_no,
        // otherwise it throws before any branch runs.
        if (APP.appInstance.user?.rules_no!!.contains("verifier") == true && APP.appInstance.user?.rules_no!!.contains("coach") == true && APP.appInstance.user?.rules_no!!.size == 2) {
            ll1.visibility = View.GONE
            ll2.visibility = View.VISIBLE
            llJiLu.visibility = View.VISIBLE
            llSaoYiSao.visibility = View.VISIBLE
            ivBack1.setOnClickListener { finish() }
            llSaoYiSao.setOnClickListener { startActivity(Intent(this@IntegralActivity, QRCodeActivity::class.java)) }
            llJiLu.setOnClickListener { startActivity(Intent(this@IntegralActivity, IntegraHexiaoJIluActivity::class.java)) }
            RecyclerView1.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerView1.adapter = mainAdapter
            // Fetches type 20 here, and onResume then loads type 20 again through loadGoodsList,
            // which also notifies mainAdapter.
            launch {
                val response = RepositoryLocator.get<MarketingRepository>().getGoodsLists(APP.appInstance.venue!!.id, 20)
                // Only rst 0 is handled; any other result leaves the list as it was.
                if (response.rst == 0) {
                    mainGoodsList.clear()
                    response.data?.list?.forEach {
                        mainGoodsList.add(it)
                    }
                    mainAdapter.notifyDataSetChanged()
                }
            }
        } else if (APP.appInstance.user?.rules_no?.contains("coach") == true && APP.appInstance.user?.rules_no?.size!! == 1) {
            ll1.visibility = View.GONE
            ll2.visibility = View.VISIBLE
            llJiLu.visibility = View.GONE
            llSaoYiSao.visibility = View.GONE
            ivBack1.setOnClickListener { finish() }
            RecyclerView1.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerView1.adapter = mainAdapter
            launch {
                val response = RepositoryLocator.get<MarketingRepository>().getGoodsLists(APP.appInstance.venue!!.id, 20)
                if (response.rst == 0) {
                    mainGoodsList.clear()
                    response.data?.list?.forEach {
                        mainGoodsList.add(it)
                    }
                    mainAdapter.notifyDataSetChanged()
                }
            }
        } else {
            ll1.visibility = View.VISIBLE
            ll2.visibility = View.GONE
            RecyclerView.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerView.adapter = pointRangeAdapter
            RecyclerDuiHuan.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerDuiHuan.adapter = redeemAdapter
            RecyclerDaiXiaJia.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerDaiXiaJia.adapter = giftAdapter
            RecyclerChangKuZhong.layoutManager = LinearLayoutManager(this@IntegralActivity, LinearLayoutManager.VERTICAL, false)
            RecyclerChangKuZhong.adapter = stockAdapter
            // Loads the ranking at start; the gifts lists are loaded by onResume or a tab tap.
            loadRankData()
            // Opens the full points list from 0 to maxScore. For example, if the first range's max
            // is 500, it opens with Min 0 and Max 500.
            btnShow.setOnClickListener {
                val intent = Intent(this@IntegralActivity, IntegralALLActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("Max", maxScore)
                bundle.putInt("Min", 0)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            ivImg.setOnClickListener { startActivity(Intent(this@IntegralActivity, IntegralSettingActivity::class.java)) }
            tvjifeng.setOnClickListener {
                lldata1.visibility = View.VISIBLE
                lldata2.visibility = View.GONE
                // The selected tab's text is opaque white, and the other tab's text is white at
                // alpha 0x80, about half opacity.
                tvjifeng.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvliping.setTextColor(Color.parseColor("#80FFFFFF"))
                loadRankData()
            }
            // Entering the gifts tab always resets it to the type-20 sub-tab and reloads that
            // list.
            tvliping.setOnClickListener {
                lldata1.visibility = View.GONE
                lldata2.visibility = View.VISIBLE
                tvjifeng.setTextColor(Color.parseColor("#80FFFFFF"))
                tvliping.setTextColor(Color.parseColor("#FFFFFFFF"))
                RecyclerDuiHuan.visibility = View.VISIBLE
                RecyclerDaiXiaJia.visibility = View.GONE
                RecyclerChangKuZhong.visibility = View.GONE
                view1.visibility = View.VISIBLE
                view2.visibility = View.GONE
                view3.visibility = View.GONE
                goodsType = 20
                loadGoodsList(goodsType)
            }
            // Each sub-tab shows one list and its underline view and stores its type code in
            // goodsType for onResume. Only the type-20 sub-tab shows btnAddData.
            llduihuan.setOnClickListener {
                RecyclerDuiHuan.visibility = View.VISIBLE
                RecyclerDaiXiaJia.visibility = View.GONE
                RecyclerChangKuZhong.visibility = View.GONE
                view1.visibility = View.VISIBLE
                view2.visibility = View.GONE
                view3.visibility = View.GONE
                goodsType = 20
                btnAddData.visibility = View.VISIBLE
                loadGoodsList(goodsType)
            }

            lldaishangjia.setOnClickListener {
                RecyclerDuiHuan.visibility = View.GONE
                RecyclerDaiXiaJia.visibility = View.VISIBLE
                RecyclerChangKuZhong.visibility = View.GONE
                view1.visibility = View.GONE
                view2.visibility = View.VISIBLE
                view3.visibility = View.GONE
                goodsType = 10
                btnAddData.visibility = View.GONE
                loadGoodsList(goodsType)
            }
            llcangku.setOnClickListener {
                RecyclerDuiHuan.visibility = View.GONE
                RecyclerDaiXiaJia.visibility = View.GONE
                RecyclerChangKuZhong.visibility = View.VISIBLE
                view1.visibility = View.GONE
                view2.visibility = View.GONE
                view3.visibility = View.VISIBLE
                goodsType = 70
                btnAddData.visibility = View.GONE
                loadGoodsList(goodsType)
            }
            ivBack.setOnClickListener { finish() }
            btnAddData.setOnClickListener {
                val intent = Intent(this@IntegralActivity, IntegralCreatActivity::class.java)
                val bundle = Bundle()
                // Opens the creation screen with "ADD" as the "SetSass" extra.
                bundle.putString("SetSass", "ADD")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Fetches the dashboard for the current venue and fills the podium and the point ranges. The
     * range click handler is set right away, before the response arrives.
     */
    fun loadRankData() {
        launch {
            val response = RepositoryLocator.get<MarketingRepository>().GetDashboard(APP.appInstance.venue!!.id)
            if (response.rst == 0) {
                topUsers.clear()
                response.data?.MaxScoreUsers?.forEach {
                    topUsers.add(it)
                }

                // The nested checks fill only as many podium slots as there are users. For
                // example, two users fill the first and second slots and leave the third slot's
                // views unchanged.
                if (topUsers.size > 0) {
                    tvOneName.text = topUsers[0].user?.name
                    textView8.text = topUsers[0].score
                    loadAvatar(topUsers[0].user, imageView10)
                    if (topUsers.size > 1) {
                        tvTwoName.text = topUsers[1].user?.name
                        textView9.text = topUsers[1].score
                        // The second place goes to imageView12 and the third to imageView11.
                        loadAvatar(topUsers[1].user, imageView12)
                        if (topUsers.size > 2) {
                            ThereName.text = topUsers[2].user?.name
                            textView10.text = topUsers[2].score
                            loadAvatar(topUsers[2].user, imageView11)
                        }
                    }
                }
                pointRanges.clear()
                response.data?.UserPointRange?.forEach {
                    pointRanges.add(it)
                }
                // The first range's max becomes maxScore, so the order the server sends the ranges
                // in decides the bound.
                if (pointRanges.size > 0) {
                    maxScore = pointRanges[0].max
                } else {
                    maxScore = 2000
                }
                pointRangeAdapter.notifyDataSetChanged()
            }
        }
        // Each range row opens the full list bounded by that row's own min and max. The handler is
        // reassigned on every call, and the last assignment wins.
        pointRangeAdapter.onItemClick = { data, position ->
            val intent = Intent(this@IntegralActivity, IntegralALLActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Max", data.max)
            bundle.putInt("Min", data.min)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Loads one goods type for the current venue and refills only the matching list. A type other
     * than 10, 20 or 70 still fetches but changes no list; on success it still reinstalls the
     * click handlers.
     */
    fun loadGoodsList(type: Int) {
        launch {
            val response = RepositoryLocator.get<MarketingRepository>().getGoodsLists(APP.appInstance.venue!!.id, type)
            if (response.rst == 0) {
                // The click handlers below are installed only after a successful load, and each
                // later successful load replaces them.
                when (type) {
                    10 -> {
                        redeemGoodsList.clear()
                        response.data?.list?.forEach {
                            redeemGoodsList.add(it)
                        }
                        giftAdapter.notifyDataSetChanged()
                    }
                    20 -> {
                        mainGoodsList.clear()
                        response.data?.list?.forEach {
                            mainGoodsList.add(it)
                        }
                        // redeemAdapter and mainAdapter share the same list, so both are notified.
                        redeemAdapter.notifyDataSetChanged()
                        mainAdapter.notifyDataSetChanged()
                    }
                    70 -> {
                        stockGoodsList.clear()
                        response.data?.list?.forEach {
                            stockGoodsList.add(it)
                        }
                        stockAdapter.notifyDataSetChanged()
                    }
                }
                // Reloads the type-10 goods and opens the detail page of the tapped one
                stockAdapter.onItemClick = { data, _ ->
                    val bundle = Bundle()
                    // In the screen's scope: this load's own coroutine has ended by the time of a tap.
                    this@IntegralActivity.launch {
                        val goodsResponse = RepositoryLocator.get<MarketingRepository>().getGoodsLists(APP.appInstance.venue!!.id, 10)
                        if (goodsResponse.rst == 0) {
                            // Only whether the fresh list is empty matters here; the extras come
                            // from the tapped item, not from this response. The !! throws if the
                            // response has no data or no list.
                            if (goodsResponse.data?.list?.size!! > 0) {
                                bundle.putString("url", data.url)
                                bundle.putInt("goodsID", data.goods_id)
                                val intent = Intent(this@IntegralActivity, IntegralDiletActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else {
                                Toast.makeText(this@IntegralActivity, goodsResponse.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                // Like the stock list: a fresh type 10 fetch, then the detail page of the tapped
                // gift, or the message.
                giftAdapter.onItemClick = { data, _ ->
                    val bundle = Bundle()
                    this@IntegralActivity.launch {
                        val goodsResponse = RepositoryLocator.get<MarketingRepository>().getGoodsLists(APP.appInstance.venue!!.id, 10)
                        if (goodsResponse.rst == 0) {
                            // Same rule as the stock handler: a missing list throws, and an empty
                            // list shows the server's msg.
                            if (goodsResponse.data?.list?.size!! > 0) {
                                bundle.putString("url", data.url)
                                bundle.putInt("goodsID", data.goods_id)
                                startActivity(Intent(this@IntegralActivity, IntegralDiletActivity::class.java).putExtras(bundle))
                            } else {
                                Toast.makeText(this@IntegralActivity, goodsResponse.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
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
        // Handles only request code 1024. An empty grantResults, as when the request is cancelled,
        // contains no denial and shows nothing.
        if (requestCode == 1024) {
            // A single denied permission is enough to show the storage dialog.
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                val builder = Dialog(this@IntegralActivity, R.style.DialogTheme)
                builder.setContentView(R.layout.setting_dialog)
                // The title says storage authorization is not enabled, and the message asks the
                // user to turn it on in system settings.
                builder.findViewById<TextView>(R.id.settingTitle)!!.text = "存储" + "授权未开启"
                builder.findViewById<TextView>(R.id.settingMessage)!!.visibility = View.VISIBLE
                builder.findViewById<TextView>(R.id.settingMessage)!!.text =
                    "请在系统设置中\n开启" + "存储" + "授权"
                builder.window?.let {
                    // The dialog width is 60% of the screen width, for example 648 px on a 1080 px
                    // wide screen.
                    it.attributes.width = (ScreenUtil.getScreenWidth(this@IntegralActivity) * 0.6).toInt()
                    it.setGravity(Gravity.CENTER)
                }
                // These !! calls require setting_dialog to contain each id; a missing id throws.
                builder.findViewById<TextView>(R.id.btnConfirm)!!
                    .setOnClickListener(OpenSettingsClickListener(this@IntegralActivity, builder))
                builder.findViewById<TextView>(R.id.btnCancel)!!
                    .setOnClickListener(DismissClickListener(builder))
                builder.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the last chosen goods type each time the screen returns, so goods changed on
        // other screens are fetched again.
        loadGoodsList(goodsType)
    }

    /**
     * Sets one podium avatar. A null user counts as having no icon URL and no sex.
     */
    fun loadAvatar(data: ScoreUsersData?, view: ImageView) {
        // With no icon URL only a local default is shown: sex 1 takes ic_head_wemon, and any other
        // value, null included, takes ic_head_men.
        if (data?.icon_url.isNullOrEmpty()) {
            if (data?.sex == 1) {
                Picasso.get().load(R.mipmap.ic_head_wemon).transform(CircleTransform()).into(view)
            } else {
                Picasso.get().load(R.mipmap.ic_head_men).transform(CircleTransform()).into(view)
            }
        } else {
            // With a URL, the same sex-based default is the placeholder while loading and the
            // fallback on error.
            if (data?.sex == 1) {
                Picasso.get().load(data?.icon_url).placeholder(R.mipmap.ic_head_wemon)
                    .error(R.mipmap.ic_head_wemon).transform(CircleTransform()).into(view)
            } else {
                Picasso.get().load(data?.icon_url).placeholder(R.mipmap.ic_head_men)
                    .error(R.mipmap.ic_head_men).transform(CircleTransform()).into(view)
            }
        }
    }
}
