package cn.pelvolor.takewithone.data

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
