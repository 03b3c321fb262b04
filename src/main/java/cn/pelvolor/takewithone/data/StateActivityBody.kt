/*
 * Pairs an activity_id with a status code, both required Ints.
 */
package cn.pelvolor.takewithone.data

data class StateActivityBody(val activity_id:Int,val status:Int)
