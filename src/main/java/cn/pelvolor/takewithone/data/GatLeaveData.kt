/*
 * Same mutable rst, cmd and msg shape as GatJoinData, but carrying an optional LeaveData payload.
 */
package cn.pelvolor.takewithone.data

data class GatLeaveData(
    var rst: Int,
    var cmd: String?,
    var msg: String?,
    var data: LeaveData?
)
