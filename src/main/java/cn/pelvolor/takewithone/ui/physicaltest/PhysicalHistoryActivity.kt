/*
 * Lists a member's past physical test records for the current venue and opens one report on tap.
 * The member id comes from the intent. loadVenueHistory appends the fetched records to records,
 * which the lazily built adapter holds by reference, and then refreshes it. A tap passes the
 * record id as the ID extra to PhysicalReportActivity.
 */
package cn.pelvolor.takewithone.ui.physicaltest

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.RecordHisList
import cn.pelvolor.takewithone.ui.physicaltest.adapter.PhysicalHisAdapter
import kotlinx.coroutines.launch
import unnamed.MineRepository
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.ResourceIds

/**
 * 体测报告列表
 */
class PhysicalHistoryActivity : BaseActivity() {

    private var userId: String = ""

    /**
     * Built on first access, which happens when initData sets the RecyclerView adapter. records is
     * filled in place, so new items appear after notifyDataSetChanged.
     */
    private val adapter: PhysicalHisAdapter by lazy {
        PhysicalHisAdapter(arrayOf(R.layout.item_physical_his), records)
    }

    /**
     * 历史记录数据
     */
    private val records = ArrayList<RecordHisList>()

    /**
     * 启动入口
     */
    override fun initData(savedInstanceState: Bundle?) {
        userId = intent.getStringExtra("UserId").toString()
        findViewById<RecyclerView>(ResourceIds.rlRecords).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ResourceIds.rlRecords).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ResourceIds.rlRecords).adapter = adapter
        /** 点击跳转到对应的报告 */
        adapter.setOnItemClickListener { item, _ -> // item点击
            val bundle = Bundle()
            // The record id is sent as a string under the ID extra.
            bundle.putString("ID", item.id.toString())
            val intent = Intent(this@PhysicalHistoryActivity, PhysicalReportActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }

        findViewById<ImageView>(ResourceIds.ivBack).setOnClickListener {
            finish()
        }

        loadVenueHistory()
    }

    /**
     * Returns without loading if no venue is selected. The result is appended rather than
     * replacing the list, so a second call lists the records again; a failure only shows a toast.
     */
    private fun loadVenueHistory() {
        val app = APP.instance()
        val venue = app.venue ?: return
        launch {
            if (RepositoryHolder.mineRepository == null) RepositoryHolder.mineRepository = MineRepository()
            val result = RepositoryHolder.mineRepository!!.getRecordHistory(venue.id.toString(), userId)
            if (result is Result.Success) {
                records.addAll(result.data)
                adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this@PhysicalHistoryActivity, "数据获取失败", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_physical_history
    }
}
