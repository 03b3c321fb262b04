/*
 * Immutable pair of integers num and percent, compared field by field.
 */
package cn.pelvolor.takewithone.data

data class ReportS(
    val num: Int,
    val percent: Int
)
