/*
 * Fetches one page of venues matching the search box text, replaces the activity's list with that
 * page and switches load-more on or off based on the page numbers returned.
 */
package cn.pelvolor.takewithone.ui.mine

import android.widget.EditText
import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.respository.VenueRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout

suspend fun searchVenues(activity: VenueSelectActivity) {
    // Registers a VenueRepository when the lookup returns null, before the next line asserts
    // non-null.
    if (RepositoryLocator.getRepository<VenueRepository>() == null) RepositoryLocator.setRepository(
        VenueRepository()
    )
    val repo = RepositoryLocator.getRepository<VenueRepository>()!!
    val vid = activity.findViewById<EditText>(ViewIds.etSearch).text.toString()
    val page = activity.getPage()
    val pageSize = activity.getPageSize()

    val result = repo.queryVenue(vid, page, pageSize)
    if (result is Result.Success) {
        // The list is cleared before adding, so each call shows only the fetched page rather than
        // appending to earlier ones.
        activity.getVenues2().clear()
        activity.getVenues2().addAll((result.data as QueryVenueBean).data)
        activity.getAdapter().notifyDataSetChanged()
        val last = (result.data as QueryVenueBean).last_page
        val page2 = (result.data as QueryVenueBean).current_page
        // No further pages to load once the last page has been reached
        if (last == page2) {
            // For example, last_page 3 and current_page 3 disable load-more, while current_page 2
            // enables it.
            activity.findViewById<SmartRefreshLayout>(ViewIds.slRefresh).setEnableLoadMore(false)
        } else {
            activity.findViewById<SmartRefreshLayout>(ViewIds.slRefresh).setEnableLoadMore(true)
        }
    }
}
