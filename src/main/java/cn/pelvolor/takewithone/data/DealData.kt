package cn.pelvolor.takewithone.data

/**
 * Each section is nullable and total is a plain Int, so total can hold a value while the sections
 * are null.
 */
data class DealData(
    val activity: ActivityX?,
    val badge: BadgeS?,
    val photo: PhotoS?,
    val report: ReportS?,
    val total: Int
)
