/*
 * Result pair of an integer rst code and optional msg text; both fields can be reassigned after
 * construction.
 */
package cn.pelvolor.takewithone.data

data class ReBackBean(
    var rst: Int,
    var msg: String?
)
