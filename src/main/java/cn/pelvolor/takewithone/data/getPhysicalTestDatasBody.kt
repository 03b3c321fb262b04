/*
 * Pairs non-null Int venue_id and user_id with start_time and end_time strings that may each be
 * null.
 */
package cn.pelvolor.takewithone.data

data class getPhysicalTestDatasBody(val venue_id:Int,val user_id:Int,val start_time:String?,val end_time:String?)
