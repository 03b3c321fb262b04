/*
 * Reads every cached course, then empties the course table, and gives the first course read to the
 * activity as its course info. Any exception is printed and swallowed.
 */
package cn.pelvolor.takewithone.ui.train

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

internal suspend fun syncCourses(activity: StudentWebTrainActivity) {
    try {
        val courseInfos = RoomTakeWithOneDatabase.instance(activity).excuteDbSqlWithList {
            RoomTakeWithOneDatabase.instance(activity).courseDao.getAll()
        }
        // This runs after the read, so the rows already held in courseInfos stay usable after the
        // delete.
        RoomTakeWithOneDatabase.instance(activity).excuteDbSql {
            RoomTakeWithOneDatabase.instance(activity).courseDao.deleteAll()
        }
        if (courseInfos.isEmpty()) {
            return
        }
        activity.setCourseInfo(courseInfos[0])
        val time = System.currentTimeMillis()
        if (time - activity.getCourseInfo()!!.updateTime > 5 * 60000) {
            // The age of the cached course is checked but not acted on here
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
