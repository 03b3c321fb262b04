/*
 * Holds one waistline reading: a time string and a Float value, whose name needs backticks because
 * val is a Kotlin keyword.
 */
package cn.pelvolor.takewithone.data

data class Waistline(
    val time: String,
    val `val`: Float
)
