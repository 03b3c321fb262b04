/*
 * Holds venue_id, user_id, page and page_size as four non-null Ints, compared by value through the
 * data class.
 */
package cn.pelvolor.takewithone.data

data class getPhysicalTestDataBody(val venue_id:Int,val user_id:Int,val page:Int,val page_size:Int)
