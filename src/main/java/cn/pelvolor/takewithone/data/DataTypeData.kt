/*
 * Pairs a display text with an integer value; data-class equality compares both.
 */
package cn.pelvolor.takewithone.data

data class DataTypeData(
    val text: String,
    val value: Int
)
