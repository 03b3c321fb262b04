/*
 * Matches the detail body's fields, plus a non-null integer overDay.
 */
package cn.pelvolor.takewithone.data

data class XunZhangSaveBody(val venue_id: Int, val user_id: Int, val badgeId: String?, val overDay: Int)
