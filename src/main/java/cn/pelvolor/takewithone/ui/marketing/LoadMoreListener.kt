/*
 * Drives paging and pull-to-refresh for the student list in SportsphotoActivity, sharing the
 * activity's page counter. Load-more advances the page, fetches that page for the current venue
 * and appends it, or steps the page back on failure. Refresh resets the page to 1 and starts two
 * coroutines on the activity.
 */
package cn.pelvolor.takewithone.ui.marketing

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import kotlinx.coroutines.launch
import unnamed.BaseListAdapter
import unnamed.RefreshLoadMoreListener
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

class LoadMoreListener
(
    private val activity: SportsphotoActivity,
    private val list: MutableList<Any>,
    private val adapter: BaseListAdapter
):RefreshLoadMoreListener {

    override fun onLoadMore() {
        // The page is incremented before the fetch, so the request asks for the new page, for
        // example moving from page 2 to page 3.
        activity.page++
        activity.launch {
            val studentRepo=RepositoryLocator.venueRepository?:VenueRepository().also{RepositoryLocator.venueRepository=it}
            val rs=studentRepo.getStudents(APP.instance.venue!!.id.toString(),activity.page,activity.pageSize)
            if (rs is Result.Success){
                list.addAll(rs.data)
                adapter.notifyDataChanged()
            }else{
                // roll the page back so the next load retries it
                activity.page--
                if (activity.page<=0) activity.page=1
            }

        }
    }

    override fun onRefresh(layout: SwipeRefreshLayout) {
        activity.page=1
        activity.launch {
            delayedRefreshStop(this@LoadMoreListener)
        }
        activity.launch { refreshCoroutine(layout) }
    }


}
