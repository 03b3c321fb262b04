/*
 * Holds a read-only pair of strings: a creation time and a url.
 */
package cn.pelvolor.takewithone.data

data class DataXa(
    val created_at: String,
    val url: String
)
