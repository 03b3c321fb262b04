/*
 * Pairs a time string with a Float value; backticks let the field be named after the keyword val.
 */
package cn.pelvolor.takewithone.data

data class Leg(

    val time: String,
    val `val`: Float
)
