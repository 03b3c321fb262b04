/*
 * Holds two non-null Int values, venue_id and id, as one immutable value with generated equality.
 */
package cn.pelvolor.takewithone.data

data class getCustomerBody(val venue_id:Int,val id:Int)
