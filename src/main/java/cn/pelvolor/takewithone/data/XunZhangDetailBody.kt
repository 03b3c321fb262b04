/*
 * Pairs numeric venue and user ids with a nullable badge id string.
 */
package cn.pelvolor.takewithone.data

data class XunZhangDetailBody(val venue_id: Int, val user_id: Int, val badgeId: String?)
