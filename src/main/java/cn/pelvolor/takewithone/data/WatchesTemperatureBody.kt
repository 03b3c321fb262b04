/*
 * Wraps a single Int isBind field, shaped exactly like WatchesBloodoxygenBody.
 */
package cn.pelvolor.takewithone.data

data class WatchesTemperatureBody(
    val isBind: Int
)
