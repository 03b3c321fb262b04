/*
 * Mutable rst, cmd and msg envelope whose data property carries an HrData payload.
 */
package cn.pelvolor.takewithone.data

data class GatHRData(
    var rst: Int,
    var cmd: String,
    var msg: String,
    var data: HrData
)
