package cn.pelvolor.takewithone.data

/**
 * Every section is sent, and total is a plain Int.
 */
data class DealData(
    val activity: ActivityX,
    val badge: BadgeS,
    val photo: PhotoS,
    val report: ReportS,
    val total: Int
)
