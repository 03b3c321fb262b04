/*
 * Holds a required Int venue_id and page, plus nullable badgeId, field and platform strings.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceShiJianBoday(
    val venue_id:Int,
    val badgeId: String?,
    val page: Int,
    val field: String?,
    val platform: String?
)
