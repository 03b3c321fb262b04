/*
 * Serializable reading tagged with pos, optional HeartDeviceBean data and mutable sn.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class BleReceiverGroupData(val pos: Int, val type: Int, val hr: Int, val percent: Float,val ck:Float,val cle:Float, val data: HeartDeviceBean?, var sn: String?): Serializable
