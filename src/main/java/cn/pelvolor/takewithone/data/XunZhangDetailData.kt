/*
 * Wraps one nullable ShowDadgeData badge, so readers must handle its absence.
 */
package cn.pelvolor.takewithone.data

data class XunZhangDetailData(val badge: ShowDadgeData?)
