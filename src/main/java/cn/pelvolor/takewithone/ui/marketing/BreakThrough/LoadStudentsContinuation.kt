/*
 * Loads the activity's current page of students for the app's venue; on success it replaces the
 * listener's list and redraws the adapter, otherwise nothing changes.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import cn.pelvolor.takewithone.APP
import unnamed.VenueRepository
import unnamed.RepositoryLocator
import unnamed.Result

internal suspend fun loadStudents(
    activity: BreakThroughActivity,
    listener: StudentDialogLoadListener
) {
    // Lazily creates the repository and stores it in the locator for reuse.
    val repository = RepositoryLocator.venueRepository
        ?: VenueRepository().also { RepositoryLocator.venueRepository = it }
    val venue = APP.instance.venue ?: throw NullPointerException()
    val result = repository.getStudents(
        venue.id.toString(),
        activity.pageNum,
        activity.pageSize
    )

    when (result) {
        is Result.Success -> {
            listener.students.clear()
            listener.students.addAll(result.data)
            listener.adapter.notifyDataSetChanged()
        }
        else -> {}
    }
}
