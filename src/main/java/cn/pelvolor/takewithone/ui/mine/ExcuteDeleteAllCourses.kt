/*
 * Runs the course-clearing extension inside the database's excuteDbSql block, using this activity
 * as context.
 */
package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

suspend fun VenueSelectActivity.excuteDeleteAllCourses() {
    RoomTakeWithOneDatabase.getInstance(this).excuteDbSql {
        deleteAllCourses()
    }
}
