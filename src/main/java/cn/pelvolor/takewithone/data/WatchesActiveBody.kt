/*
 * Carries a watch's serial number, model, activation time, firmware version and config, each
 * nullable and reassignable.
 */
package cn.pelvolor.takewithone.data

data class WatchesActiveBody(
    //设备sn号
    var sn: String?,
    //手表型号
    var model: String?,
    //激活时间
    var active_time: String?,
    //固件版本
    var fireware_version: String?,
    var config: config?
)
