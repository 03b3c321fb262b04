package cn.pelvolor.takewithone.data

/**
 * total is a non-null Int, while each category object may be null.
 */
data class PotentialGuestData(
    val activity: ActivityX?,
    val badge: BadgeS?,
    val photo: PhotoS?,
    val report: ReportS?,
    val total: Int
)
