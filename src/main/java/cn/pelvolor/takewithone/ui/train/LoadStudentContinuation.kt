/*
 * Picks the activity's student. If the first cached course was updated within five minutes, its
 * user is used. Otherwise the StudentBean in the intent extra "VALUE" is used, if that extra is
 * present.
 */
package cn.pelvolor.takewithone.ui.train

import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

internal suspend fun loadStudent(activity: StudentWebTrainActivity) {
    try {
        val courseInfos = RoomTakeWithOneDatabase.instance(activity).excuteDbSqlWithList {
            RoomTakeWithOneDatabase.instance(activity).courseDao.getAll()
        }
        if (courseInfos.isEmpty()) {
            // With no cached course, the intent extra is the only source, and without it no
            // student is set.
            if (activity.intent.hasExtra("VALUE")) {
                activity.setStudent(activity.intent.getSerializableExtra("VALUE") as StudentBean)
            }
        } else {
            activity.setCourseInfo(courseInfos[0])
            val time = System.currentTimeMillis()
            // A cached course older than five minutes falls back to the student passed in the intent
            if (time - activity.getCourseInfo()!!.updateTime > 5 * 60000) {
                if (activity.intent.hasExtra("VALUE")) {
                    activity.setStudent(activity.intent.getSerializableExtra("VALUE") as StudentBean)
                }
            } else {
                // For example, a course updated 120000 ms ago is within the 300000 ms limit, so
                // its stored user is used.
                activity.setStudent(activity.getCourseInfo()!!.user)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A failed database read ends up on the same intent fallback.
        if (activity.intent.hasExtra("VALUE")) {
            activity.setStudent(activity.intent.getSerializableExtra("VALUE") as StudentBean)
        }
    }
}
