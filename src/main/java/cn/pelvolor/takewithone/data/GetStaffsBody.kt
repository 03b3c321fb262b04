/*
 * Carries one nullable venue_id, typed String here, unlike the Int venue_id in
 * GetPerformanceShiJianBoday.
 */
package cn.pelvolor.takewithone.data

data class GetStaffsBody(
    val venue_id:String?
)
