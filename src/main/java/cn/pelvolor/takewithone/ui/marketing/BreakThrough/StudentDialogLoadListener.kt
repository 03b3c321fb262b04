/*
 * Pages the student-selection dialog list through state shared with the activity. Load-more
 * fetches the next page and appends it, while refresh returns to page 1 and replaces the list.
 * Both read the activity's pageNum and pageSize and run their repository calls in coroutines
 * launched on the activity. Each success changes the shared students list before notifying the
 * adapter.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.launch
import unnamed.OnRefreshLoadMoreListener
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.StudentAdapter

/**
 * 选择学员弹窗的下拉刷新与上拉加载监听
 */

class StudentDialogLoadListener(
    private val activity: BreakThroughActivity,
    val students: MutableList<StudentBean>,
    val adapter: StudentAdapter
) : OnRefreshLoadMoreListener {

    /**
     * 监听SwipeRefreshLayout上拉加载回调接口
     */
    override fun onLoadMore() {
        // The page is advanced before the request, so from page 2 this asks for page 3.
        activity.pageNum += 1
        activity.launch {
            val venueRepository = RepositoryLocator.venueRepository
            val result = venueRepository.getStudents(
                APP.instance().venue!!.id.toString(), activity.pageNum, activity.pageSize
            )
            if (result is Result.Success) {
                students.addAll(result.data)
                adapter.notifyDataSetChanged()
            } else {
                // 加载失败时回退页码，最小为1
                activity.pageNum -= 1
                // A failed load rolls back the advance, so 2 goes back to 1, and the clamp keeps
                // the page at 1 or above.
                if (activity.pageNum <= 0) {
                    activity.pageNum = 1
                }
            }
        }
    }

    /**
     * 监听SwipeRefreshLayout下拉刷新回调接口
     *
     * @param layout SwipeRefreshLayout
     */
    override fun onRefresh(layout: SwipeRefreshLayout) {
        // 进行一次刷新
        activity.pageNum = 1
        activity.launch {
            val venueRepository = RepositoryLocator.venueRepository
            val result = venueRepository.getStudents(
                APP.instance().venue!!.id.toString(), activity.pageNum, activity.pageSize
            )
            // On failure, the list keeps its rows while pageNum stays at 1.
            if (result is Result.Success) {
                students.clear()
                students.addAll(result.data)
                adapter.notifyDataSetChanged()
            }
        }
        // This runs in its own coroutine and does not wait for the fetch above.
        activity.launch {
            layout.isRefreshing = false
        }
    }
}
