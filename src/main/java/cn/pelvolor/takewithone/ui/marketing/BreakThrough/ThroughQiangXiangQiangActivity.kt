/*
 * Shows the records behind one badge, fetched through MarketingRepository with the current venue
 * id, the badge id from the intent, page and dataType. The isData extra picks the layout:
 * "ShiJianzho" hides lldata and fills a four-column grid where each record follows its date
 * heading, and any other value fills a vertical list through jiluAdapter. Without a BadgeID extra
 * the activity shows a toast and closes.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.JiluData
import kotlinx.android.synthetic.main.activity_throughqiangxiangqiang.*
import kotlinx.coroutines.launch
import unnamed.JiluAdapter
import unnamed.MarketingRepository
import unnamed.RecordAdapter
import unnamed.RepositoryLocator

class ThroughQiangXiangQiangActivity:BaseActivity() {
    // 勋章id
    var badgeId: String = ""
    /**
     * Never changed here, so each request asks for page 1.
     */
    var page: Int = 1
    var dataType: String = "num"
    val tagName: String = "ThroughQiangXiangQiangActivity"
    /**
     * jiluAdapter is built from this same list, so records added here appear after
     * notifyDataSetChanged.
     */
    var jiluList: ArrayList<JiluData> = arrayListOf()

    //活动记录的数据显示（列表项布局资源 R.layout.item_badge_record）
    val jiluAdapter = JiluAdapter(arrayOf(R.layout.item_badge_record), jiluList)

    /**
     * Mixed list for monthAdapter: String entries are date headings and the rest are records, and
     * the span lookup relies on this type split.
     */
    var displayItems: ArrayList<Any> = arrayListOf()
    val gridLayoutManager = GridLayoutManager(this, 4)

    val monthAdapter = RecordAdapter(displayItems, true)

    override fun getLayoutId(): Int = R.layout.activity_throughqiangxiangqiang

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            finish()
        }
        if (intent.hasExtra("BadgeID")) {
            // If the extra holds no string, the template yields the text "null" rather than null.
            badgeId = "${intent.getStringExtra("BadgeID")}"
            // A missing isData becomes "null" the same way, which leads to the list branch.
            val isData = "${intent.getStringExtra("isData")}"
            if (isData == "ShiJianzho") {
                lldata.visibility = View.GONE
                launch {
                    val repository = RepositoryLocator.getRepository<MarketingRepository>()
                    // The !! on the venue id throws if no venue is set.
                    val res = repository.GetPerformanceShiJian(
                        APP.getInstance().venue?.id!!, badgeId, page, dataType, "android"
                    )
                    if (res.rst == 0) {
                        Log.i(tagName, "init: ${res.data!!.list}")
                        displayItems.clear()
                        // Example: records dated A, A, B become [A, rec, rec, B, rec]. Because
                        // contains scans the whole list, a date seen earlier gets no second
                        // heading.
                        res.data!!.list!!.forEach { jilus ->
                            jilus.forEach { jilu ->
                                // 首次出现的 monthday 先作为分组项加入
                                if (!displayItems.contains(jilu.monthday.toString())) {
                                    displayItems.add(jilu.monthday.toString())
                                }
                                displayItems.add(jilu)
                            }
                        }

                        // The adapter and layout manager are attached only after a successful
                        // response, so on a nonzero rst the list stays empty.
                        // A date group entry takes the whole row of 4; each record takes one cell.
                        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int =
                                if (displayItems[position] is String) 4 else 1
                        }
                        recyclerView.adapter = monthAdapter
                        recyclerView.layoutManager = gridLayoutManager
                        monthAdapter.notifyDataSetChanged()
                    }
                }

            } else {
                // 获得活动记录
                recyclerView.adapter = jiluAdapter
                // The adapter is attached before the request, so the list shows empty until the
                // response arrives.
                recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                launch {
                    val repository = RepositoryLocator.getRepository<MarketingRepository>()
                    val res = repository.getPerformanceJilu(
                        APP.getInstance().venue?.id!!, badgeId, page, dataType
                    )
                    if (res.rst == 0) {
                        Log.i(tagName, "init: ${res.data}")
                        // If list or data is null, nothing is added, but the adapter is still
                        // notified.
                        res.data!!.list?.data?.forEach {
                            jiluList.add(it)
                        }
                        jiluAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            Toast.makeText(this, "未找到该勋章详情", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
