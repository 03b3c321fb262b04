/*
 * Mutable rst, cmd and msg envelope wrapping a nested BeginData payload in data.
 */
package cn.pelvolor.takewithone.data

data class GatBeginData(
    var rst: Int,
    var cmd: String,
    var msg: String,
    var data: BeginData
)
