/*
 * One timestamped Float; backticks let the property be named val.
 */
package cn.pelvolor.takewithone.data

data class BodyFat(
    val time: String,
    val `val`: Float
)
