/*
 * Combines an integer venue_id and page number with badgeId and field strings that may be null.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceJiluBoday(
    val venue_id:Int,
    val badgeId:String?,
    val page :Int,
    val field:String?
)
