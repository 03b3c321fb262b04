/*
 * Shows one student's timeline entries in a four-column grid and opens a detail screen when an
 * entry is tapped. The student ID comes from the intent, one page is fetched in a coroutine, each
 * entry is tagged against the entry before it, and the shared items list is refilled before the
 * adapter is notified.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.TiemData
import cn.pelvolor.takewithone.data.TimelineData
import unnamed.MarketingRepository
import kotlinx.android.synthetic.main.breakthrough_timelist_act.*
import kotlinx.coroutines.launch
import unnamed.BaseRecyclerAdapter
import unnamed.RepositoryLocator

class ThroughTimeListActivity : BaseActivity() {
    private var mStudentID = 0
    private var page = 1
    /**
     * year and moth hold the year and month of the last entry that started a new group. They start
     * empty, so the first entry is tagged "不是" unless its timestamp fields are empty.
     */
    private var year : String =""
    private var moth : String =""
    private var items = ArrayList<TiemData>()
    /**
     * The adapter wraps this same items list, so the list is changed in place rather than
     * replaced.
     */
    private var adapter = BaseRecyclerAdapter(arrayOf(R.layout.breakthrough_timelist_item), items)
    override fun getLayoutId(): Int {
        return R.layout.breakthrough_timelist_act
    }

    override fun initData(bundle: Bundle?) {
        // Falls back to 0 when the extra is missing.
        mStudentID = intent.getIntExtra("mStudentID", 0)
        ivBack.setOnClickListener {
            finish()
        }
        RecyclerView.adapter = adapter
        RecyclerView.layoutManager = GridLayoutManager(APP.getApp().baseContext , 4)
        launch {
                var response = RepositoryLocator[MarketingRepository::class].getTimeline(APP.getApp().venue!!.id,  mStudentID,  page,  "")
            // Only rst 0 refreshes the list; any other result leaves the grid unchanged.
            if (response.rst == 0 ){
                items.clear()
                // Each item is marked by whether it falls in the same year and month as the one before it
                (response.data as TimelineData).list?.data?.forEach {
                    // Example: entries at (Y,M), (Y,M), (Y,N) are tagged "不是", "是", "不是". year and
                    // moth move only on a "不是" entry.
                    if (it.timestamp?.year == year){
                        if (it.timestamp?.month == moth){
                            it.isMoth = "是"
                            items.add(it)
                        }else{
                            year = it.timestamp?.year!!
                            moth = it.timestamp?.month!!
                            it.isMoth = "不是"
                            items.add(it)
                        }
                    }else{
                        moth = it.timestamp?.month!!
                        year = it.timestamp?.year!!
                        it.isMoth = "不是"
                        items.add(it)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
        // Subjects 1 and 4 open ThroughJILUActivity, and every other subject opens
        // ThroughShanGuangActivity. Both receive the student ID and the entry's badgeId.
        adapter.onItemClick = {data ,index ->
            var bundle : Bundle? = Bundle()
            bundle!!.putInt("mStudentID",mStudentID)
            bundle!!.putString("badgeId",data.badgeId)
            if (data.subjectId == 1 || data.subjectId == 4){
                var toThroughJILUActivity = Intent(this , ThroughJILUActivity::class.java)
                toThroughJILUActivity!!.putExtras(bundle!!)
                startActivity(toThroughJILUActivity)
            }else{
                var toThroughShanGuangActivity = Intent(this , ThroughShanGuangActivity::class.java)
                toThroughShanGuangActivity!!.putExtras(bundle!!)
                startActivity(toThroughShanGuangActivity)
            }

        }

    }

}
