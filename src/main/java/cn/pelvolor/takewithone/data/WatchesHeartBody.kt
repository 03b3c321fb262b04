/*
 * Holds a reassignable, nullable list of HeartData entries, where null and an empty list stay
 * distinct.
 */
package cn.pelvolor.takewithone.data

data class WatchesHeartBody(
    var heartList: List<HeartData>?
)
