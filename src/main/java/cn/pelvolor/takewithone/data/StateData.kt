/*
 * Pairs a display text with an integer value in one immutable holder.
 */
package cn.pelvolor.takewithone.data

data class StateData(val text:String,val value:Int) {
}
