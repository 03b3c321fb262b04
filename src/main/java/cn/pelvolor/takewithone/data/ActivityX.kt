/*
 * Pairs an integer count with an integer percent.
 */
package cn.pelvolor.takewithone.data

data class ActivityX(
    val num: Int,
    val percent: Int
)
