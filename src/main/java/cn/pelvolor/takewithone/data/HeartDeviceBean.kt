package cn.pelvolor.takewithone.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 心跳设备
 */
@Entity(tableName = "tb_heartdevice")
data class HeartDeviceBean(
    var current_customer_id:Int,
    @PrimaryKey
    var id:Int,
    var in_venue_no:String?,
    var private_customer_id:Int,
    var sn:String?,
    var isSelect:Boolean,
    @Ignore
    var mUser:StudentBean?,
    var curHr:Int,//心率
    var curCal:Float,//卡路里
    var curCk:Float,
    var curPecent:Int,//最大心率百分比
    var address:String?,
    var status:Int=0) : Serializable {
    /**
     * No-arg constructor: empty strings, zeros, no user and status left at its default 0.
     */
    constructor() : this(0,0,"",0,"",false,null,0,0f,0f,0,"") {}
}
