/*
 * Holds one weight reading as a time string and a Double value, whereas Waistline uses Float.
 */
package cn.pelvolor.takewithone.data

data class Weight(
    val time: String,
    val `val`: Double
)
