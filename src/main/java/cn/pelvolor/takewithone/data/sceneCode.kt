/*
 * Holds an integer rst, a nullable message and nullable string data.
 */
package cn.pelvolor.takewithone.data

data class sceneCode(
    val rst: Int,
    val msg: String?,
    val data: String?)
