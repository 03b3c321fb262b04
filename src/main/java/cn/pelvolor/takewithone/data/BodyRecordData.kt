package cn.pelvolor.takewithone.data

/**
 * Holds value as Double, unlike the Float values in BodyFat (a Float value is widened).
 */
data class BodyRecordData(val time: String,val value:Double) {
    constructor(time: String, value: Float) : this(time, value.toDouble())
}
