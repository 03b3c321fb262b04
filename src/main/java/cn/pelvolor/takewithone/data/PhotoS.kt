/*
 * Holds two non-null integers, num and percent, with no range check.
 */
package cn.pelvolor.takewithone.data

data class PhotoS(
    val num: Int,
    val percent: Int
)
