package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

/**
 * Deletes every stored course, not just those of one venue.
 */
suspend fun clearCourses(activity: VenueSelectActivity) {
    val db = RoomTakeWithOneDatabase.getInstance(activity)
    db.getCourseDao().deleteAll()
}
