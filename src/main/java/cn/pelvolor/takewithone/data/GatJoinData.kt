/*
 * Mutable holder of an integer rst, nullable cmd and msg, and an optional JoinData payload.
 */
package cn.pelvolor.takewithone.data

data class GatJoinData(
    var rst: Int,
    var cmd: String?,
    var msg: String?,
    var data: JoinData?
)
