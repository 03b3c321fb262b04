/*
 * Groups a customer id, serial number, version and model, each nullable and reassignable.
 */
package cn.pelvolor.takewithone.data

data class WatchesIsBindBody(
    //用户id
    var customer_id: String?,
    //设备sn号
    var sn: String?,
    var version: String?,
    var model: String?

)
