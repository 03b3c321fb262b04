/*
 * Mutable holder for an integer rst, an optional msg and an optional LoginBean list.
 */
package cn.pelvolor.takewithone.data

data class addHrSensor(
    var rst: Int,
    var msg: String?,
    var data: ArrayList<LoginBean>?
)
