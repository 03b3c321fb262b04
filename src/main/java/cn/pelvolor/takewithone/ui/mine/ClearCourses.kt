/*
 * Suspending helper that runs the course DAO's deleteAll inside the database's excuteDbSql block,
 * with the activity serving as context.
 */
package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

//清空课程
suspend fun clearCourses(activity: VenueSelectActivity) {
    val database = RoomTakeWithOneDatabase.getDatabase(activity)
    database.excuteDbSql {
        val dao = RoomTakeWithOneDatabase.getDatabase(activity).courseDao
        dao.deleteAll()
    }
}
