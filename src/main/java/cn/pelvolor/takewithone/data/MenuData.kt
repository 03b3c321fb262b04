/*
 * Pairs an rst code and a msg with a nullable list of Menu entries.
 */
package cn.pelvolor.takewithone.data

data class MenuData (
    val rst:Int,
    val msg:String?,
    val data : List<Menu>?
                      )
