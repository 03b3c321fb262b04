package cn.pelvolor.takewithone.ui.train

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

/**
 * A training that is already running takes its start time from the course stored for it. The
 * student passed under "VALUE" is applied and the list reloaded whether or not the course
 * query throws, so a failed read still shows the chosen student.
 */
internal suspend fun TrainActivity.saveSessionBlock() {
    try {
        val db = RoomTakeWithOneDatabase.getInstance(this)
        val courses = db.excuteDbSqlWithList {
            RoomTakeWithOneDatabase.getInstance(this@saveSessionBlock).courseDao.getAll()
        }
        if (APP.instance.isStartTrain) courses.firstOrNull()?.let { startTime = it.startTime }
        if (intent.hasExtra("VALUE")) {
            selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
            reloadStudents()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        if (intent.hasExtra("VALUE")) {
            selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean
            reloadStudents()
        }
    }
}
