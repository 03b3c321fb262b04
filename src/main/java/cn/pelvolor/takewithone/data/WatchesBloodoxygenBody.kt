/*
 * Wraps a single Int isBind field; no allowed range is enforced here.
 */
package cn.pelvolor.takewithone.data

data class WatchesBloodoxygenBody(
    val isBind: Int
)
