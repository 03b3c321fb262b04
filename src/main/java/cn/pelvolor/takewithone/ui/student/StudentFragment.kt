/*
 * Shows the current venue's students in a list with search, pull-to-refresh and paged load-more.
 * The shared page counter and the students list drive everything. Resume, unhide, search and
 * refresh set page to 1. Load-more increments page, and rolls it back if the request fails. Each
 * network result overwrites or appends to students and then notifies the adapter. Typing runs both
 * a local filter over filteredStudents and a remote filtered query, and both rebuild students.
 */
package cn.pelvolor.takewithone.ui.student

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.android.synthetic.main.frag_student.*
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.StudentAdapter
import unnamed.doOnTextChanged

class StudentFragment : BaseFragment() {
    /**
     * One-based page number used by every request. Load-more raises it, and a failed load-more
     * lowers it again but never below 1.
     */
    var page = 1
    private val pageSize = 20
    val students = arrayListOf<StudentBean>()
    /**
     * Only read in this file, by the local filter, which rebuilds students from it.
     */
    val filteredStudents = arrayListOf<StudentBean>()
    val adapter = StudentAdapter(arrayOf(cn.pelvolor.takewithone.R.layout.item_user), students)
    val handler = Handler()

    
    
    
    companion object {
        fun newInstance(): StudentFragment {
            return StudentFragment()
        }
    }

    override fun getLayoutId(): Int {
        return cn.pelvolor.takewithone.R.layout.frag_student
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        // Reset before loading, so the next load-more asks for page 2.
        page = 1
        loadStudents()
    }

    private fun loadStudents() {
        val venue = APP.appInstance.venue
        if (venue != null) {
            launch { 
                // StudentLoader replaces the list with the current page rather than appending;
                // a resume or an unhide first sets the page back to 1.
                loadStudents(venue, this@StudentFragment)
            }
        }
    }

    override fun initData() {
        rvContent.apply {
            // Vertical scrolling is turned off on the layout manager, so the list does not scroll
            // on its own inside slRefresh.
            layoutManager = object : LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            setHasFixedSize(true)
            adapter = this@StudentFragment.adapter
        }
        slRefresh.apply {
            setEnableLoadMore(true)
            setOnRefreshListener {
                page++
                loadStudents()
            }
        }

        // The first branch applies to a non-admin user whose only rule is "verifier": such a user
        // can open only their own entry.
        adapter.onItemClick = { bean,index->

            if (APP.appInstance.user?.rules_no?.size == 1 && APP.appInstance.user?.rules_no?.contains("verifier") == true && APP.appInstance.user?.user_is_admin != 1){
                if (bean.id == APP.appInstance.user?.user_id) {
                    startActivity(Intent(context!!,TuPoStudentDetailActivity::class.java).also {
                        it.putExtra("VALUE",bean)
                    })
                }
            }else {
                // The same detail screen opens with the bean under "VALUE" whether or not a venue
                // is selected.
                if (APP.appInstance.venue!=null){
                    startActivity(Intent(context!!, TuPoStudentDetailActivity::class.java).also {
                        it.putExtra("VALUE",bean)
                    })
                }else{
                    startActivity(Intent(context!!, TuPoStudentDetailActivity::class.java).also {
                        it.putExtra("VALUE",bean)
                    })
                }
            }


        }
        // This filter runs alongside the remote search below and both write students; it filters
        // filteredStudents, the page that StudentLoader last loaded.
        etSearch.doOnTextChanged {  textContent->
            if (etSearch.text.toString().isEmpty()){
                // 刷新list 直接增加数据源
                students.clear()
                // An empty query restores the full cached page, not the last remote result.
                students.addAll(filteredStudents)
                adapter.notifyDataSetChanged()
                return@doOnTextChanged
            }
            // Matching uses String.contains, which is case-sensitive. For example, "an" keeps
            // "Dana" but not "ANNA".
            students.clear()
            filteredStudents.forEach { bean ->
                if (bean.name.contains(etSearch.text.toString())) {
                    students.add(bean)
                }
            }
            adapter.notifyDataSetChanged()
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke starts a new coroutine. Results may arrive out of order, and
            // whichever finishes last decides the list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 获取student
                page = 1
                launch {
                    val repository = RepositoryLocator.getVenueRepository()
                    // Skips the search if no venue is selected, like loadStudents.
                    val venue = APP.appInstance.venue ?: return@launch
                    // Search asks for page 1 and resets page, so a later load-more continues
                    // the filtered results.
                    val result = repository.getFilteredStudents(venue.id.toString(), 1, pageSize, s.toString())
                    // On failure the list keeps whatever the local filter last put there.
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

            override fun afterTextChanged(s: Editable?) {

            }

        })
        slRefresh.apply {
            // Refresh always fetches page 1. It reuses the search text, so a refresh during a
            // search stays filtered.
            setOnRefreshListener {
                // 刷新数据
                page = 1
                launch {
                    val repository = RepositoryLocator.getVenueRepository()
                    // Without a venue the spinner is still stopped, with a failed state, so it
                    // doesn't hang.
                    val venue = APP.appInstance.venue ?: run {
                        slRefresh.finishRefresh(false)
                        return@launch
                    }
                    val query = etSearch.text.toString()
                    // An empty query picks the plain list endpoint, and any other text picks the
                    // filtered one, with the same page and size.
                    val result = if (query.isEmpty()) repository.getStudents(venue.id.toString(),page,pageSize) else repository.getFilteredStudents(venue.id.toString(), page, pageSize, query)
                    when (result) {
                        is Result.Success -> {
                            // Refresh replaces the list rather than appending to it.
                            students.clear()
                            students.addAll(result.data)
                            adapter.notifyDataSetChanged()
                            slRefresh.finishRefresh(true)
                            // A short page means no more rows. With pageSize 20, a reply of 20
                            // keeps load-more on, while 13 turns it off.
                            if (result.data.size<pageSize){
                                slRefresh.apply {
                                    setEnableLoadMore(false)
                                }
                            }else{
                                slRefresh.apply {
                                    setEnableLoadMore(true)
                                }
                            }
                        }
                        else -> {
                            slRefresh.finishRefresh(false)
                        }
                    }
                }
            }
            // Load-more increments page before the request, so the request asks for the next page.
            setOnLoadMoreListener {
                // 加载更多
                page++
                launch {
                    val repository = RepositoryLocator.getVenueRepository()
                    // With no venue, page is rolled back, so the skipped increment does not skip a
                    // page later.
                    val venue = APP.appInstance.venue ?: run {
                        slRefresh.finishLoadMore(false)
                        page--
                        return@launch
                    }
                    val query = etSearch.text.toString()
                    // Uses the current search text, so paging continues whichever result set is
                    // showing.
                    val result = if (query.isEmpty()) repository.getStudents(venue.id.toString(), page, pageSize) else repository.getFilteredStudents(venue.id.toString(), page, pageSize, query)
                    when (result) {
                        is Result.Success -> {
                            // Appends to the list, unlike refresh and search, which clear it
                            // first.
                            students.addAll(result.data)
                            adapter.notifyDataSetChanged()
                            slRefresh.finishLoadMore(true)
                            if (result.data.size<pageSize){
                                slRefresh.apply {
                                    setEnableLoadMore(false)
                                }
                            }else{
                                slRefresh.apply {
                                    setEnableLoadMore(true)
                                }
                            }
                        }
                        else -> {
                            slRefresh.finishLoadMore(false)
                            // Undoing the increment lets the next attempt retry the same page. For
                            // example, a failed page 3 leaves page at 2, so the next load-more
                            // asks for 3 again.
                            page--
                            if (page<=0){
                                page = 1
                            }
                        }
                    }
                }
            }
        }

        tvAddNewUser.setOnClickListener(QrDialogClickListener(this))

    }


    /**
     * Runs when the fragment is shown or hidden, for example when switching tabs. Becoming visible
     * reloads from page 1, just like onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            page = 1
            loadStudents()
        }
    }
}
