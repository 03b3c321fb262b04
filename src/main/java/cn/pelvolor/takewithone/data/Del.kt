/*
 * Holds an integer rst with a msg string that may be null.
 */
package cn.pelvolor.takewithone.data

data class Del(
    val rst: Int,
    val msg: String?
)
