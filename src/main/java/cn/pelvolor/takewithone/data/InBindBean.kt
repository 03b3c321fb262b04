/*
 * Mutable wrapper holding rst, msg and a nullable java.util.ArrayList of ActiveData.
 */
package cn.pelvolor.takewithone.data

import java.util.ArrayList

data class InBindBean(
    var rst: String?,
    var msg: String?,
    var data: ArrayList<ActiveData>?
)
