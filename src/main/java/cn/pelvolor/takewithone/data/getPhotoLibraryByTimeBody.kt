/*
 * Bundles non-null Int venue_id and user_id, nullable time and operation strings, and Int page and
 * page_size values.
 */
package cn.pelvolor.takewithone.data

data class getPhotoLibraryByTimeBody(
    val venue_id:Int,val user_id:Int,val time:String?,val operation:String?,val page:Int,val page_size:Int
)
