/*
 * Holds a mutable isSelect flag plus nullable title, left and right strings; because isSelect is
 * part of equals and hashCode, toggling it changes both.
 */
package cn.pelvolor.takewithone.data

data class WeiDuDataInfo(
    var isSelect: Boolean,
    val title: String?,
    val leftValue: String?,
    val rightValue: String?
)
