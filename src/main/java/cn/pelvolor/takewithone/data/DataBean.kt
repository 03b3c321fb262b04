/*
 * Holds a mutable record pairing an integer session_id with two Float readings.
 */
package cn.pelvolor.takewithone.data

data class DataBean (
    var session_id: Int,
    var ck: Float,
    var cle: Float
)
