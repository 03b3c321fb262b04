package cn.pelvolor.takewithone.data

/**
 * Holds value as Double, unlike the Float values in BodyFat.
 */
data class BodyRecordData(val time: String?,val value:Double)
