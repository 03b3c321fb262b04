/*
 * Wraps a Dataaa payload together with a message string and an integer rst value.
 */
package cn.pelvolor.takewithone.data

data class Venues(
        val data: Dataaa?,
        val msg: String?,
        val rst: Int
)
