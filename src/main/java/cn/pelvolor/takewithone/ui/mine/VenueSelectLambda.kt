package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.data.QueryVenue
import kotlinx.coroutines.launch

/**
 * Used as an item-click callback that takes the clicked item and its position; the position is
 * ignored.
 */
class VenueSelectLambda(private val searchTextWatcher: SearchTextWatcher) : (Any, Int) -> Unit {
    override fun invoke(venue: Any, index: Int) {
        // Captured by the coroutine below, which may reassign it
        var v = venue as QueryVenue
        searchTextWatcher.activity.launch {
            getCoursesByVenueId(v.id, searchTextWatcher.activity)
        }
    }
}
