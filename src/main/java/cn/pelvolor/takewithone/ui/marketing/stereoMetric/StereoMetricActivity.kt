/*
 * Shows a venue's students in a paged, pull-to-refresh list, with a search box and a stored copy
 * to fall back on. onResume resets to page 1 and calls loadStudents. loadStudents fetches from
 * VenueRepository for APP.appInstance.venue, fills both students (what the adapter shows) and
 * allStudents (the base for local name filtering), and saves them to the Room database, or reads
 * them back from it when the fetch fails. Pull-to-refresh and load-more refetch through the
 * repository and change only students, tracking the page number in page. Typing in etSearch
 * filters allStudents locally and also sends a server query whose successful result replaces the
 * shown list.
 */
package cn.pelvolor.takewithone.ui.marketing.stereoMetric

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.student.TuPoStudentDetailActivity
import kotlinx.android.synthetic.main.activity_stereo_metric.*
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.StudentAdapter
import unnamed.VenueRepository
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import unnamed.doOnTextChanged as onTextChange
import com.scwang.smart.refresh.layout.api.RefreshLayout

class StereoMetricActivity : BaseActivity() {
    /**
     * 1-based number of the last requested page. Load-more raises it before its request and lowers
     * it again on failure; refresh and onResume reset it to 1.
     */
    private var page = 1
    /**
     * Also the test for more pages: a page that returns 20 rows keeps load-more enabled, and one
     * that returns fewer turns it off.
     */
    private val pageSize = 20
    /**
     * Filled only by loadStudents. The local search filters this list, so rows brought in by
     * refresh or load-more are not searched locally.
     */
    private val allStudents=mutableListOf<StudentBean>()
    /**
     * Rows currently displayed; this list is handed to the adapter, and each change to it is
     * followed by notifyDataSetChanged.
     */
    private val students=mutableListOf<StudentBean>()
    private val adapter = StudentAdapter(arrayOf(R.layout.item_list_student_data),students)
    override fun getLayoutId(): Int {
        return R.layout.activity_stereo_metric

    }



    override fun initData(savedInstanceState: Bundle?) {
        back.setOnClickListener {
            finish()
        }
        rvContent.run {
            // Vertical scrolling is turned off for the list itself.
            layoutManager = object : LinearLayoutManager(this@StereoMetricActivity,LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            setHasFixedSize(true)
            adapter = this@StereoMetricActivity.adapter
        }
        slRefresh.setEnableLoadMore(true)
        // replaced by the refresh listener set further below
        slRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page++
                loadStudents()
            }
        })
        // Verifiers (rules_no containing "verifier") open details only for the row whose id equals
        // their user_id. Everyone else always opens details, because both venue branches build the
        // same intent with the row under "VALUE".
        adapter.onItemClick = { item, view ->
            if (APP.appInstance.user?.rules_no?.contains("verifier")==true){
                // verifiers may only open their own entry
                if (item.id==APP.appInstance.user?.user_id){
                    val intent = Intent(this, TuPoStudentDetailActivity::class.java)
                    intent.putExtra("VALUE", item)
                    startActivity(intent)
                }
            }else{
                if (APP.appInstance.venue!=null){
                    val intent = Intent(this, TuPoStudentDetailActivity::class.java)
                    intent.putExtra("VALUE", item)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, TuPoStudentDetailActivity::class.java)
                    intent.putExtra("VALUE", item)
                    startActivity(intent)
                }
            }
        }
        etSearch.onTextChange {
            // Empty text restores all of allStudents. Otherwise only rows whose name contains the
            // text are kept, case-sensitively, so "An" matches "Anna" but not "anna".
            if (etSearch.text.toString().isEmpty()){
                students.clear()
                students.addAll(allStudents)
                adapter.notifyDataSetChanged()
            }else{
                students.clear()
                allStudents.forEach { studentBean ->
                    if (studentBean.name.contains(etSearch.text.toString())){
                        students.add(studentBean)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Queries the server for page 1 with the typed text on every change. A success
            // replaces students, so the server result overrides the local filter once it arrives,
            // while a failure leaves the list as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                launch {
                    val result = RepositoryHolder.getRepository(VenueRepository::class.java)
                        .getFilteredStudents( APP.appInstance.venue!!.id.toString(),
                          1,
                          pageSize,
                          s.toString())
                    when (result) {
                        is Result.Success -> {
                            students.clear()
                            students.addAll(result.data)
                            adapter.notifyDataSetChanged()
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        slRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always starts again from page 1 and replaces students but leaves
                // allStudents unchanged.
                page=1
                launch {
                    val result = RepositoryHolder.getRepository(VenueRepository::class.java).getStudents(
                        APP.appInstance.venue!!.id.toString(), page, pageSize)
                    when (result) {
                        is Result.Success -> {
                            students.clear()
                            students.addAll(result.data)
                            adapter.notifyDataSetChanged()
                            slRefresh.finishRefresh(true)
                            // For example, 20 rows back keeps load-more on, while 7 rows turns it
                            // off.
                            slRefresh.setEnableLoadMore(result.data.size>=pageSize)
                        }
                        else -> {
                            slRefresh.finishRefresh(false)
                        }
                    }
                }
            }
        })
        slRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, e.g. from 1 to 2. On failure it goes
                // back to 1, and the clamp keeps it from ever dropping below 1.
                page++
                launch {
                    val result =
                        RepositoryHolder.getRepository(VenueRepository::class.java)
                            .getStudents(APP.appInstance.venue!!.id.toString(),
                            page,
                            pageSize)
                    when (result) {
                        is Result.Success -> {
                            // Appends to the displayed rows without clearing them first.
                            students.addAll(result.data)
                            adapter.notifyDataSetChanged()
                            slRefresh.finishLoadMore(true)
                            slRefresh.setEnableLoadMore(result.data.size>=pageSize)
                        }
                        else -> {
                            slRefresh.finishLoadMore(false)
                            page--
                            if (page<=0){
                                page=1
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces both lists with the rows for the current page from the repository, or with the
     * stored rows if the request fails. It does nothing when no venue is set.
     */
    fun loadStudents(){
        val venue = APP.appInstance.venue
        if (venue != null) {
            launch {
                val result =
                    RepositoryHolder.getRepository(VenueRepository::class.java).getStudents(venue.id.toString(),
                    page,
                    pageSize)
                // The refresh indicator is finished as successful whether or not the request
                // succeeded.
                slRefresh.finishRefresh(true)
                when (result) {
                    is Result.Success -> {
                        students.clear()
                        allStudents.clear()
                        students.addAll(result.data)
                        allStudents.addAll(result.data)
                        adapter.notifyDataSetChanged()
                        slRefresh.setEnableLoadMore(result.data.size>=pageSize)
                        // keep a local copy of the students
                        RoomTakeWithOneDatabase.getInstance(APP.appInstance.applicationContext).excuteDbSql {
                            // Deleting before inserting leaves the stored table holding exactly
                            // the latest allStudents.
                            RoomTakeWithOneDatabase.getInstance(APP.appInstance.applicationContext).studentDao.deleteAll()
                            RoomTakeWithOneDatabase.getInstance(APP.appInstance.applicationContext).studentDao.insertAll(allStudents)
                        }
                    }
                    else -> {
                        students.clear()
                        allStudents.clear()
                        // fall back to the locally stored students
                       val data= RoomTakeWithOneDatabase.getInstance(APP.appInstance.applicationContext).excuteDbSqlWithList {
                            RoomTakeWithOneDatabase.getInstance(APP.appInstance.applicationContext).studentDao.getAll()
                        } as MutableList<StudentBean>
                        // Copied into a read-only list before being added to both lists.
                        val list = data.toList()
                        students.addAll(list)
                        allStudents.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, starting again from page 1.
        page = 1
        loadStudents()
    }
}
