/*
 * Holds two immutable Ints, id and index; equality compares both.
 */
package cn.pelvolor.takewithone.data

data class Login (
    val id: Int,
    val index: Int
)
