/*
 * Pairs a time label with a Float value; the backticks let the field use the keyword val as its
 * name.
 */
package cn.pelvolor.takewithone.data

data class Hip(
    val time: String,
    val `val`: Float
)
