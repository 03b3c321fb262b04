/*
 * Holds rst, msg and id, and of these only msg may be null.
 */
package cn.pelvolor.takewithone.data

data class Details(
    val rst: Int,
    val msg: String?,
    val id: Int
)
