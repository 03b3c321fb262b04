/*
 * Groups an Int color with a nullable MyPoint and a maxY Float; both of the latter can be
 * reassigned.
 */
package cn.pelvolor.takewithone.data

data class LineData (
    val color: Int,
     var data: MyPoint?,
    var maxY : Float
       )
