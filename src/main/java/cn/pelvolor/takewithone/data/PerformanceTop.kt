/*
 * Holds one immutable record of badge display text and images, a show time window, a got flag,
 * counters, and nested MaxOverDayData and SubjectData values.
 */
package cn.pelvolor.takewithone.data

/**
 * Only subjectId, sort, isGot, num and people are non-null.
 */
data class PerformanceTop(
    val badgeId: String?,
    val parentBadgeId: String?,
    val subjectId: Int,
    val metric: String?,
    val name: String?,
    val showGotPic: String?,
    val showPic: String?,
    val modelUrl: String?,
    val desc: String?,
    val shareDesc: String?,
    val showTimeBegin: String?,
    val showTimeEnd: String?,
    val yearMonth: String?,
    val badgeType: String?,
    val sort: Int,
    val scene: String?,
    val isGot: Boolean,
    val maxOverDay: MaxOverDayData?,
    val num: Int,
    val people: Int,
    val subject: SubjectData?
)
