/*
 * Wraps one nullable img string; CommoVenueData.img_url holds a list of these.
 */
package cn.pelvolor.takewithone.data

data class CommonImg (
    val img:String?
    )
