/*
 * Shows a student's physical test summary records in a one-column list, loading them page by page
 * from the training plan repository. initData reads the student from the intent, sets up the
 * adapter and fetches the first page. It then attaches pull-to-refresh and load-more handlers,
 * which reset or advance the shared page counter before each fetch.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.DataB
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.widget.MaxRecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.DataShowAdapter
import unnamed.PullRefreshListener
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.ResourceIds
import unnamed.attach

class DataShowListActivity : BaseActivity() {


    private lateinit var dataList: MutableList<DataB>
    private var student: StudentBean? = null

    private lateinit var adapter: DataShowAdapter
    private var page = 1
    private var pageSize = 20
    /**
     * Runs the request in a coroutine. Only a result with rst 0 touches the adapter: refresh
     * replaces the rows, otherwise they are appended. Any other rst leaves the list as it was.
     */
    private fun getPhysicalTestData(page: Int, pageSize: Int, refresh: Boolean) {
        launch {
            val repository = RepositoryHolder.getTrainplanRepository()
            val resoule =
                repository.getPhysicalTestDataSummary(
                    APP.getInstance().venue!!.id,
                    student!!.id,
                    page,
                    pageSize
                )
            if (resoule.rst == 0) {
                if (refresh){
                    adapter.replaceData(resoule.data?.data)
                }else{
                    adapter.addData(resoule.data?.data)
                }
                adapter.notifyDataChanged()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_data_show_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The "VALUE" extra must hold a StudentBean, or the cast throws.
        student = intent.getSerializableExtra("VALUE") as StudentBean
        dataList = mutableListOf()
        adapter = DataShowAdapter(this, dataList)
        findViewById<ImageView>(ResourceIds.back).setOnClickListener { finish() }


        findViewById<MaxRecyclerView>(ResourceIds.recycler).layoutManager =
            GridLayoutManager(this, 1)
        findViewById<MaxRecyclerView>(ResourceIds.recycler).adapter = adapter
        // The initial load appends page 1 to the empty list, because refresh is false.
        getPhysicalTestData(page,pageSize,false )
        findViewById<MaxRecyclerView>(ResourceIds.recycler).attach(object :PullRefreshListener{
            override fun onRefresh(refreshLayout: SwipeRefreshLayout) {
                page = 1
                getPhysicalTestData(page,pageSize,true)
                launch {
                    // The spinner is hidden after a fixed 1.5 seconds, whether or not the fetch
                    // has finished.
                    delay(1500)
                    refreshLayout.isRefreshing = false
                }
            }

            override fun onLoadMore() {
                // The counter is incremented before the request, so after page 1 this asks for
                // page 2.
                page++
                getPhysicalTestData(page,pageSize,false)

            }
        })
    }
}
