/*
 * Holds a venue's id, name, logo URL and service end time.
 */
package cn.pelvolor.takewithone.data

data class CouponVenueData(
        val id: Int,
        val name: String,
        val logo_url:String,
        val service_end_time:Long
)
