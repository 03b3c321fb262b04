/*
 * Holds a required Int rst code and an optional msg text.
 */
package cn.pelvolor.takewithone.data

data class StateActivityData(val rst:Int,val msg:String?)
