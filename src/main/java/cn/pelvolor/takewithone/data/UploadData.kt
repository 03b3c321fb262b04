/*
 * Immutable holder for an integer rst code, a message string and a url.
 */
package cn.pelvolor.takewithone.data

data class UploadData(
        val rst: Int,
        val msg: String,
        val url: String
)
