package cn.pelvolor.takewithone.data

/**
 * total is a non-null Int, and every category object is sent.
 */
data class PotentialGuestData(
    val activity: ActivityX,
    val badge: BadgeS,
    val photo: PhotoS,
    val report: ReportS,
    val total: Int
)
