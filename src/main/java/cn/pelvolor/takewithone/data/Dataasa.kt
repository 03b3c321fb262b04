/*
 * Holds four strings, key, name, unit and value, and any of them may be null.
 */
package cn.pelvolor.takewithone.data

data class Dataasa(
    val key: String?,
    val name: String?,
    val unit: String?,
    val value: String?

)
