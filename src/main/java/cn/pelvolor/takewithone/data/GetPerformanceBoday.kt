/*
 * Holds a single integer venue_id, which cannot be null.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceBoday(
    val venue_id:Int,
)
