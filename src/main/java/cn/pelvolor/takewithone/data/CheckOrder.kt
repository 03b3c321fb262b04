/*
 * Wraps a single nullable venue_id string, the only field here.
 */
package cn.pelvolor.takewithone.data

data class CheckOrder(
    val venue_id: String?
)
