/*
 * Moves stored courses into the activity: reads every course row, clears the table, and if any row
 * was read sets the first one as the activity's course; exceptions are printed and swallowed.
 */
package cn.pelvolor.takewithone.ui.train

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

suspend fun courseSyncCoroutine(activity: StudentTrainActivity) {
    try {
        val courseInfoList = RoomTakeWithOneDatabase.getInstance(activity).excuteDbSqlWithList {
            RoomTakeWithOneDatabase.getInstance(activity).getCourseDao().getAll()
        }
        // The delete runs after the read, so the read rows survive only in courseInfoList.
        RoomTakeWithOneDatabase.getInstance(activity).excuteDbSql {
            RoomTakeWithOneDatabase.getInstance(activity).getCourseDao().deleteAll()
        }
        if (courseInfoList.isEmpty()) {
            return
        }
        StudentTrainActivity.setCourseInfo(activity, courseInfoList[0])
        var currentTime = System.currentTimeMillis()
        // Elapsed time is compared against five minutes, but no action follows.
        if (currentTime - StudentTrainActivity.getCourseInfo(activity)!!.updateTime == 5 * 60 * 1000L) {
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
