/*
 * Loads one user's records page by page and shows them in a list grouped under month labels, with
 * pull-to-refresh and load-more. The initial load, refresh and load-more all call the same
 * repository query with a page size of 20 and fill the shared items list, then tell the adapter to
 * redraw. The page field holds the last page requested. Refresh resets it to 1 and replaces the
 * list. Load-more advances it and appends to the list.
 */
package cn.pelvolor.takewithone.ui.record

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_student_records.*
import kotlinx.coroutines.launch
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.RecordAdapter
import unnamed.Result

class StudentRecordsActivity : BaseActivity() {

    override fun getLayoutId() : Int=R.layout.activity_student_records
    private var page = 1;
    /**
     * Holds both String month labels and record objects, in display order, and is changed in place
     * before each notifyDataSetChanged call.
     */
    private val items =mutableListOf<Any>()
    private val adapter = RecordAdapter(items,true);

    override fun initData(savedInstanceState: Bundle?) {
        var id="";
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvContent.setHasFixedSize(true)
        rvContent.adapter = adapter

        // An "ID" extra takes precedence; otherwise the logged-in user's id is used, and with
        // neither, id keeps its initial value.
        if (intent.hasExtra("ID")) {
            id=intent.getStringExtra("ID").toString()
        } else {
            APP.instance.user?.let { id = it.user_id.toString() }
        }

        launch {
            // Only this first load shows the progress dialog; refresh and load-more rely on the
            // layout's own indicators.
            showProgressDialog()

            var response = RepositoryLocator.getRepository<RecordRepository>().CustomerMonthStat(id, "*", page, 20, 2)

            if (response is Result.Success) {
                response.data.data?.let {
                    for (item in it) {
                        // each month header goes into the list once, ahead of its records
                        if(items.contains(item.time.toString())==false){items.add(item.time.toString())}
                        items.add(item)

                    }
                }
                adapter.notifyDataSetChanged()
            }
            hideProgressDialog()
        }

        sRefresh.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 lets a later load-more continue from page 2.
                page =1
                launch {
                    var response = RepositoryLocator.getRepository<RecordRepository>().CustomerMonthStat(id, "*", page, 20, 2)

                    if (response is Result.Success) {
                        // The list is cleared only after a successful response, so a failed
                        // refresh leaves the old rows on screen.
                        items.clear()
                        response.data.data?.let {
                            for (item in it) {
                                // The check scans the whole list, so two records sharing a time
                                // produce [label, first, second] rather than a label before each.
                                if(items.contains(item.time.toString())==false){items.add(item.time.toString())}
                                items.add(item)

                            }
                        }
                        adapter.notifyDataSetChanged()
                        sRefresh.finishRefresh(true)
                    } else {
                        sRefresh.finishRefresh(false)
                    }

                }

            }
        })


        sRefresh.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so the query asks for the new page.
                page  = page + 1
                launch {


                    var response = RepositoryLocator.getRepository<RecordRepository>().CustomerMonthStat(id, "*", page, 20, 2)

                    if (response is Result.Success) {
                        // A successful but null or empty page marks the end of the data and
                        // appends nothing.
                        if((response.data.data?.size ?: 0)>0){
                        response.data.data?.let {
                            for (item in it) {
                                if(items.contains( item.time.toString())==false){items.add(item.time.toString())}
                                items.add(item)

                            }
                        }

                        }else{
                             sRefresh.setNoMoreData(true)
                        }
                        adapter.notifyDataSetChanged()
                        // The load-more indicator is closed after a 500 ms delay.
                        sRefresh.finishLoadMore(500)
                    }else{
                        // the page failed to load, so step back to retry it next time
                        sRefresh.finishLoadMore(500)
                        page = page-1
                    }

                }

            }
        })

    }

}
