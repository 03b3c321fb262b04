/*
 * Fetches the course list from the Room database, then deletes all courses; any exception is
 * printed and swallowed, so callers never see a failure.
 */
package cn.pelvolor.takewithone.ui.train

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

//读取当前的课程列表，然后清空数据库中的所有课程
internal suspend fun TrainActivity.reloadCourses() {
    try {
        //先取得数据库中的课程列表
        val courses_temp = RoomTakeWithOneDatabase.instance(this).excuteDbSqlWithList {
            RoomTakeWithOneDatabase.instance(this)
                .courseDao().getAll()
        }

        //清空当前的所有课程
        RoomTakeWithOneDatabase.instance(this).excuteDbSql {
            // Called only after the read has returned, so the list holds the courses as they were
            // before deletion.
            RoomTakeWithOneDatabase.instance(this)
                .courseDao().deleteAll()
        }

        courses_temp.isEmpty()
    } catch (e: Exception) {
        //出现异常
        e.printStackTrace()
    }
}
