/*
 * Removes all courses through the database's course DAO; it must be called from a coroutine.
 */
package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

suspend fun VenueSelectActivity.deleteAllCourses() {
    RoomTakeWithOneDatabase.getInstance(context = this).courseDao.deleteAll()
}
