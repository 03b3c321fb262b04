package cn.pelvolor.takewithone.data

/**
 * One session record; create_dt, end_dt and session_create_dt are Longs while effect_time is a
 * String, so convert them separately.
 */
data class Data(
    val ck: Double,
    val cle: Double,
    val coach_name: String?,
    val create_dt: Long,
    val duration: Int,
    val end_dt: Long,
    val id: Int,
    val session_create_dt: Long,
    val session_id: Int,
    val session_kind_name: String?,
    val session_kind_no: String?,
    val session_name: String?,
    val effect_time: String?,
    val customer_id: Int,

    )


// A trailing "万" stands for ten thousand, so it is replaced by four zeros.
fun overDayToInt(str: String): Int {
    // "12万" becomes "120000"; a decimal such as "1.5万" or non-numeric text throws
    // NumberFormatException.
    return when {
        "0" == str -> str.toInt()
        str.endsWith("万") -> {
            (str.substringBefore("万") + "0000").toInt()
        }
        else -> str.toInt()
    }
}
