/*
 * Carries a single non-null integer user badge id.
 */
package cn.pelvolor.takewithone.data

data class XunZhangisWearBody(val userBadgeId: Int)
