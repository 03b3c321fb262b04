/*
 * Pairs an immutable, nullable customer id with a reassignable, non-null Long upateTime.
 */
package cn.pelvolor.takewithone.data

data class WatchesSleepBody(
    val customer_id: String?,
    var upateTime: Long
)
