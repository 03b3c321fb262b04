package cn.pelvolor.takewithone.data

/**
 * Visit counts are non-null Ints, and every section object is sent.
 */
data class VisitData(val activity: ActivityX,
                     val badge: BadgeS,
                     val photo: PhotoS,
                     val report: ReportS,
                     val sevenDayCount: Int,
                     val todayCount: Int,
                     val total: Int,
                     val yesterdayCount: Int)
