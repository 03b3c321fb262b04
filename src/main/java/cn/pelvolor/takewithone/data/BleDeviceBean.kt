/*
 * Pairs name and address with rsi; only status can be reassigned.
 */
package cn.pelvolor.takewithone.data

data class BleDeviceBean(val name: String?, val address: String?,val rsi:Int,var status: Int)
