/*
 * Same rst, cmd and msg envelope as GatBeginData, but with no payload.
 */
package cn.pelvolor.takewithone.data

data class GatCmd(
    var rst: Int,
    var cmd: String,
    var msg: String
)
