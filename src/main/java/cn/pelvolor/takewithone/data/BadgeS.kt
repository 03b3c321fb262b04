/*
 * Two non-null Int fields, num and percent, with value-based equality.
 */
package cn.pelvolor.takewithone.data

data class BadgeS(
    val num: Int,
    val percent: Int
)
