/*
 * Replaces the list with the first page of students for the current venue, filtered by the typed
 * text, and then notifies the adapter; on failure the list is left as it was.
 */
package cn.pelvolor.takewithone.ui.marketing

import cn.pelvolor.takewithone.APP
import unnamed.BaseListAdapter
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

suspend fun textChangedCoroutine(activity: SportsphotoActivity, list: MutableList<Any>, adapter: BaseListAdapter<*>, s :CharSequence){
    val studentRepo=RepositoryLocator.venueRepository?:VenueRepository().also{RepositoryLocator.venueRepository=it}
    val response=studentRepo.getFilteredStudents(APP.instance.venue!!.id.toString(),1,activity.pageSize,s.toString())
    if (response is Result.Success){
        list.clear()
        list.addAll(response.data)
        adapter.notifyDataChanged()
    }
}
