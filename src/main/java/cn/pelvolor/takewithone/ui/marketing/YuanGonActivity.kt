/*
 * Shows the staff list for the app's current venue in a vertical pull-to-refresh list, and opens
 * AddYuanGonActivity to add one. Each load, refresh and load-more runs in a coroutine that asks
 * MarketingRepository for the venue's staff. When the response has rst == 0, it replaces the
 * shared staffs list in place and notifies the adapter. loadData also runs on every resume, so the
 * list is fetched again whenever the screen comes back.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GetStaffsData
import kotlinx.android.synthetic.main.ac_you_gon.*
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.StaffListAdapter

class YuanGonActivity:BaseActivity(){

    private var page = 1
    /**
     * Threshold for deciding whether more items may exist: a response shorter than this turns
     * load-more off.
     */
    private var pageSize = 20
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place and then
     * call notifyDataSetChanged rather than assigning a new list.
     */
    private val staffs = ArrayList<GetStaffsData>()
    private val adapter = StaffListAdapter(arrayOf(R.layout.item_staff), staffs, this)

    fun loadData() {
        launch {
            val marketingRepository = RepositoryLocator.getRepository(MarketingRepository::class.java)
            // The !! throws if the app has no venue set.
            val venue_id = APP.app().venue!!.id.toString()
            val response = marketingRepository.getGetStaffs(venue_id)
            // Only rst == 0 counts as success; any other value leaves the shown list as it was.
            if (response.rst == 0) {
                staffs.clear()
                staffs.addAll(response.data!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun setupRecycler() {
        rvYuanGon.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        rvYuanGon.adapter = adapter
    }

    override fun initData(bundle: Bundle?) {
        btAddYuanGon.setOnClickListener {
            val intent = Bundle()
            intent.putString("TITLE","新增")
            startActivity(Intent(this, AddYuanGonActivity::class.java).putExtras(intent))
        }

        ivBack.setOnClickListener {
            finish()
        }
        // The fetch runs asynchronously, so binding the adapter on the next line still happens
        // before results arrive.
        loadData()
        setupRecycler()
        slRefresh.setOnRefreshListener {
            page = 1
            launch {
                val marketingRepository = RepositoryLocator.getRepository(MarketingRepository::class.java)
                val venue_id = APP.app().venue!!.id.toString()
                val response = marketingRepository.getGetStaffs(venue_id)
                if (response.rst == 0) {
                    staffs.clear()
                    staffs.addAll(response.data!!)
                    adapter.notifyDataSetChanged()
                    slRefresh.finishRefresh(true)

                    // With pageSize 20, a reply of 12 staff turns load-more off and a reply of 20
                    // turns it back on.
                    if (response.data!!.size < pageSize) {
                        slRefresh.setEnableLoadMore(false)

                    } else {
                        slRefresh.setEnableLoadMore(true)

                    }
                } else {
                    // Passing false ends the refresh animation in its failed state; the list keeps
                    // its previous contents.
                    slRefresh.finishRefresh(false)
                }
            }

        }

        slRefresh.setOnLoadMoreListener {
            ++page
            launch {
                val marketingRepository = RepositoryLocator.getRepository(MarketingRepository::class.java)
                val venue_id = APP.app().venue!!.id.toString()
                val response = marketingRepository.getGetStaffs(venue_id)
                if (response.rst == 0) {
                    staffs.clear()
                    staffs.addAll(response.data!!)
                    adapter.notifyDataSetChanged()
                    // The refresh layout waits for finishLoadMore before it can trigger another
                    // load-more.
                    slRefresh.finishLoadMore(true)
                    if (response.data!!.size < pageSize) {
                        slRefresh.setEnableLoadMore(false)
                    } else {
                        slRefresh.setEnableLoadMore(true)
                    }
                } else {
                    slRefresh.finishLoadMore(false)
                    // Step the page back after a failed load, never below the first page
                    if (--page <= 0) {
                        page = 1
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so a staff member added on the add screen appears on
        // return.
        loadData()
    }

    override fun getLayoutId(): Int = R.layout.ac_you_gon
}
