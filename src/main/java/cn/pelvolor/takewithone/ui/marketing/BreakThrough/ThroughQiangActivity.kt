/*
 * Shows a venue's performance screen. setAdapter binds three three-column grids to ranking
 * adapters, then loads performance data in a coroutine. It sorts each entry into one of three
 * subject lists by subject name, and fills a top-three podium and "earned/total" counters. Each
 * adapter shares its backing list with this activity, so the lists are refilled in place and the
 * adapters only need notifyDataSetChanged. Clicks on any grid go through openDetail, and initData
 * starts the whole flow.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.PerformanceTop
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_through_qiang.*
import kotlinx.coroutines.launch
import unnamed.CircleTransform
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.RankingAdapter

/**
 * 突破抢数据
 */
class ThroughQiangActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_through_qiang
    }

    /**
     * 排行数据
     */
    val displayItems = ArrayList<PerformanceTop>()
    /**
     * 突出贡献右侧显示数据集合
     */
    val jiluList = ArrayList<PerformanceTop>()

    /**
     * 突破极限数据集合合
     */
    val breakThroughItems = ArrayList<PerformanceTop>()
    /**
     *突破极限右侧显示数据集合
     */
    val breakThroughTopList = ArrayList<PerformanceTop>()
    /**
     * 挑战自我数据集合合
     */
    val challengeItems = ArrayList<PerformanceTop>()
    /**
     *挑战自我右侧显示数据集合
     */
    val challengeTopList = ArrayList<PerformanceTop>()
    /**
     * 突出贡献数据集合合
     */
    val contributionItems = ArrayList<PerformanceTop>()

    /**
     * 突破极限adapter
     */
    val breakThroughAdapter = RankingAdapter(arrayOf(R.layout.marketing_break_through_item)
            , breakThroughItems)
    /**
     * 挑战自我Adapter
     */
    val challengeAdapter = RankingAdapter(arrayOf(R.layout.marketing_break_through_item)
            , challengeItems)
    /**
     * 突出贡献Adapter
     */
    val contributionAdapter = RankingAdapter(arrayOf(R.layout.marketing_break_through_item)
            , contributionItems)
    //设置adapter
    fun setAdapter() {
        //设置adapter
        rcBreakThrough.adapter = breakThroughAdapter
        //设置网格布局
        rcBreakThrough.layoutManager = GridLayoutManager(APP.appInstance.baseContext,3)
        //设置挑战自我adapter
        rcChallengeMyself.adapter = challengeAdapter
        //设置网格布局
        rcChallengeMyself.layoutManager = GridLayoutManager(APP.appInstance.baseContext,3)
        //设置突出贡献adapter
        rcProminentContribution.adapter = contributionAdapter
        //设置网格布局
        rcProminentContribution.layoutManager = GridLayoutManager(APP.appInstance.baseContext,3)

        // The repository is taken from RepositoryLocator, or created and stored there on first use
        // so later loads reuse the same instance.
        launch {
            var marketingRepository = RepositoryLocator.marketingRepository
                    ?: MarketingRepository().also {
                        RepositoryLocator.marketingRepository = it
                    }
            // The venue id comes from the app's current venue. If there is no venue or no id, a
            // KotlinNullPointerException is thrown inside the coroutine before any request is
            // made.
            val response = marketingRepository.GetPerformance(APP.appInstance.venue?.id?:throw KotlinNullPointerException())
            // Only an rst of 0 updates the screen; any other value leaves the views and lists as
            // they were.
            if (response.rst == 0) {
                //各个打卡数量
                tvNum.text = response.data!!.total?.num.toString()
                //打卡人数最高
                tvPeople.text = response.data!!.total?.people.toString()

                // displayItems is appended to rather than replaced, and only its first three
                // entries are shown below.
                response.data!!.top?.forEach { displayItems.add(it) }

                // The subject lists are cleared before refilling, so a repeated load does not
                // duplicate entries the adapters already hold.
                breakThroughItems.clear()
                breakThroughTopList.clear()
                challengeItems.clear()
                challengeTopList.clear()
                contributionItems.clear()
                jiluList.clear()

                // Entries are routed by exact subject name. A null entry, a null subject or any
                // other name matches none of the three checks and goes into no list.
                response.data!!.list?.forEach {
                    if (it?.subject?.subjectName == "突破极限") {
                        // Every entry of the subject counts toward the total, but only those with
                        // people above zero count as earned.
                        breakThroughItems.add(it)
                        //右侧勋章显示
                        if (it.people > 0) {
                            breakThroughTopList.add(it)
                        }
                    } else if (it?.subject?.subjectName == "挑战自我") {
                        challengeItems.add(it)
                        if (it.people > 0) {
                            challengeTopList.add(it)
                        }
                    } else if (it?.subject?.subjectName == "突出贡献") {
                        contributionItems.add(it)
                        if (it.people > 0) {
                            jiluList.add(it)
                        }
                    }
                }

                // The nested checks fill the podium slots in order. With two items only slots 1
                // and 2 are set, and slot 3 keeps whatever it showed before.
                if (displayItems.size > 0) {
                    tvName1.text = displayItems[0].name
                    tvNumber1.text = displayItems[0].people.toString()
                    loadImage(displayItems[0], imageView1)
                    if (displayItems.size > 1) {
                        tvName2.text = displayItems[1].name
                        tvNumber2.text = displayItems[1].people.toString()
                        loadImage(displayItems[1], imageView2)
                        if (displayItems.size > 2) {
                            tvName3.text = displayItems[2].name
                            tvNumber3.text = displayItems[2].people.toString()
                            loadImage(displayItems[2], imageView3)
                        }
                    }
                }
                // The adapters hold references to the lists filled above, so notifying them is
                // enough to redraw the grids.
                breakThroughAdapter.notifyDataSetChanged()
                challengeAdapter.notifyDataSetChanged()
                contributionAdapter.notifyDataSetChanged()

                // Each counter shows earned over total. For example, 5 entries with 2 of them
                // having people above zero give "2/5".
                tvBreakThroughNumber.text = "${breakThroughTopList.size}/${breakThroughItems.size}"
                tvChallengeMyself.text = "${challengeTopList.size}/${challengeItems.size}"
                tvProminentContribution.text = "${jiluList.size}/${contributionItems.size}"


            }
        }

        //设置adapter各个点击事件
        breakThroughAdapter.onItemClick = { data, _ ->
            openDetail(data)
        }
        challengeAdapter.onItemClick = { data, _ ->
            openDetail(data)
        }
        contributionAdapter.onItemClick = { data, _ ->
            openDetail(data)
        }


    }

    /**
     * Entries with people of zero or less show a toast instead of navigating. Subject ids 1 or 4
     * send isData "XiangQing", and ids 2 or 3 send "ShiJianzho". Both cases also pass BadgeID, and
     * any other subject id does nothing.
     */
    private fun openDetail(data: PerformanceTop) {
        if (data.people > 0) {
            if (data.subject?.subjectId == 1 || data.subject?.subjectId == 4) {
                val bundle = Bundle()
                bundle.putString("BadgeID", data.badgeId)
                bundle.putString("isData", "XiangQing")
                val intent = Intent(this, ThroughQiangXiangQiangActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else if (data.subject?.subjectId == 2 || data.subject?.subjectId == 3) {
                val bundle = Bundle()
                bundle.putString("BadgeID", data.badgeId)
                bundle.putString("isData", "ShiJianzho")
                val intent = Intent(this, ThroughQiangXiangQiangActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        } else {
            Toast.makeText(this, "场馆并未获取该勋章", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Picks showGotPic when people is above zero, otherwise showPic, and crops the image to a
     * circle. Passing null data throws at the non-null assertion.
     */
    fun loadImage(data: PerformanceTop?, view: ImageView) {
        if (data?.people!! > 0) {
            Picasso.get()
                    .load(data?.showGotPic)
                    .transform(CircleTransform())
                    .into(view)
        } else {
            Picasso.get()
                    .load(data?.showPic)
                    .transform(CircleTransform())
                    .into(view)
        }
    }


    /**
     * setAdapter both wires the grids and starts the data load, and tapping ivImg closes the
     * screen.
     */
    override fun initData(extras: Bundle?) {
        setAdapter()
        ivImg.setOnClickListener { finish() }

    }
}
