/*
 * Read-only record of sampled values keyed by timestamp, plus a sample start time and an update
 * time.
 */
package cn.pelvolor.takewithone.data

import java.util.HashMap

/**
 * hr_values is a mutable HashMap, so its entries can still change even though the reference is a
 * val.
 */
data class HeartData(
    val customer_id: String?,

    val dateTime: String?,
    val hr_begin:Long,//该采样的开始时间
    val hr_values: HashMap<Long,Int>?,//时间戳-值
    val updateTime: Long,
    val uploadStatus: String?
)
