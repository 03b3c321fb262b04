package cn.pelvolor.takewithone.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 心率设备和 接受器
 */
@Entity(tableName = "tb_heartrate")
data class HeartRateBean(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var sn: String?,
    var hr: Int,
    var rssi: Int,
    var time: Long,
    var receiveBoxId:Int,//接收器ID
    var address:String?
) : Serializable {
    /**
     * Fills in zeros and empty strings, so id 0 leaves key assignment to Room.
     */
    constructor() : this(0, "", 0, 0, 0L, 0,"") {}
}
