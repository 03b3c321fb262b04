/*
 * Reloads page 1 of students matching the typed text, with the activity's page size, and swaps it
 * into the shared list. The list and adapter change only on success, so on failure the previous
 * rows remain.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.StudentBean
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.StudentAdapter

/**
 * 按输入内容从第一页重新检索学员
 */
suspend fun searchStudents(watcher: BreakThroughActivity.SearchTextWatcher, s: CharSequence, students: MutableList<StudentBean>, adapter: StudentAdapter) {
    val venueRepository = RepositoryLocator.venueRepository
    val result = venueRepository.getFilteredStudents(
        APP.instance().venue!!.id.toString(), 1, watcher.activity.pageSize, s.toString()
    )

    if (result is Result.Success) {
        students.clear()
        students.addAll(result.data)
        adapter.notifyDataSetChanged()
    }
}
