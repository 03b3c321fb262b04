package cn.pelvolor.takewithone.ui.student

import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository
import unnamed.ResourceIds as ViewIds

suspend fun loadStudents(venue: Venue, fragment: StudentFragment) {
    // The locator creates the shared repository on first use and keeps it, so later loads reuse
    // the same instance.
    val repository = RepositoryLocator.venueRepository
    val result = repository.getStudents(venue.
            /*vnueId*/
    id.toString()
        ,
            /*page*/
    fragment.page, 20);
    // The refresh indicator is stopped with success before the result is checked, so it also ends
    // as successful when loading fails and the cache is shown.
    fragment.requireView().findViewById<SmartRefreshLayout>(ViewIds.slRefresh).finishRefresh(true)
    if (result is Result.Success) {
        // Both lists are cleared before refilling so a reload replaces the shown students instead
        // of appending to them.
        fragment.students.clear();
        fragment.filteredStudents.clear();
        fragment.students.addAll(result.data)
        fragment.filteredStudents.addAll(result.data)
        fragment.adapter.notifyDataSetChanged();
        // Replace the cached students with the freshly loaded ones
        val loaded = ArrayList(fragment.filteredStudents)
        RoomTakeWithOneDatabase.getDatabase(fragment.context ?: throw NullPointerException())
            .excuteDbSql {
                // The cache is emptied before inserting, so it holds only the latest loaded page
                // of up to 20 students.
                RoomTakeWithOneDatabase.getDatabase(fragment.context ?: throw NullPointerException())
                    .getStudentDao().deleteAll()
                RoomTakeWithOneDatabase.getDatabase(fragment.context ?: throw NullPointerException())
                    .getStudentDao().insertAll(loaded);
            }
    } else {
        // Fall back to the locally cached students
        // Each getDatabase call throws NullPointerException if the fragment is detached and
        // context is null.
        val students = RoomTakeWithOneDatabase.getDatabase(fragment.context ?: throw NullPointerException())
            .excuteDbSqlWithList {
                RoomTakeWithOneDatabase.getDatabase(fragment.context ?: throw NullPointerException())
                    .getStudentDao().getAll()
            }.toMutableList()
        // Cleared once the cache has been read: a second load running meanwhile adds no copies.
        fragment.students.clear();
        fragment.filteredStudents.clear()
        fragment.students.addAll(students)
        fragment.filteredStudents.addAll(students)
        fragment.adapter.notifyDataSetChanged()
    }
}
