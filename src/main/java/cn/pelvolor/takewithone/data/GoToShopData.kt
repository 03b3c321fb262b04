package cn.pelvolor.takewithone.data

/**
 * total is a non-null Int, and every section is sent.
 */
data class GoToShopData(
    val activity: ActivityX,
    val badge: BadgeS,
    val photo: PhotoS,
    val report: ReportS,
    val total: Int
)
