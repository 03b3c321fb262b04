/*
 * Pairs a time string with a Float named val, escaped with backticks since val is a keyword.
 */
package cn.pelvolor.takewithone.data

data class Arm(
    val time: String,
    val `val`: Float
)
