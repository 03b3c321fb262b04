/*
 * Pairs a non-null integer result code with a nullable message.
 */
package cn.pelvolor.takewithone.data

data class getActiveBean(
    val rst: Int,
    val msg: String?,
)
