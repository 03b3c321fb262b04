/*
 * Same shape as MuscleMas, except time may be null here.
 */
package cn.pelvolor.takewithone.data

data class MuscleMasX (
    val time: String?,
    val `val`: Float
)
