/*
 * Wraps one Int updateTime, an Int here unlike the Long in WatchesSleepBody.
 */
package cn.pelvolor.takewithone.data

data class WatchesStepBody(
    val updateTime: Int
)
