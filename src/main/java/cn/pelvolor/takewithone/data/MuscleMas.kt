/*
 * Pairs a non-null time string with a float `val`, backtick-escaped because val is a Kotlin
 * keyword.
 */
package cn.pelvolor.takewithone.data

data class MuscleMas (
    val time: String,
    val `val`: Float
)
