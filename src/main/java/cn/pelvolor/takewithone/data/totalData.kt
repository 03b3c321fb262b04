/*
 * Pairs two non-null integers, num and people, as an immutable value.
 */
package cn.pelvolor.takewithone.data

data class totalData(
    val num: Int,
    val people: Int)
