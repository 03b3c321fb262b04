/*
 * Pairs a customer id with a device serial number, both nullable and reassignable.
 */
package cn.pelvolor.takewithone.data

data class WatchesUnBindBody(
    //用户id
    var customer_id: String?,
    //设备sn号
    var sn: String?
)
