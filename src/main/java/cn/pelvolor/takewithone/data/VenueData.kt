/*
 * Holds a venue's id, name, media URLs and a Long service end time.
 */
package cn.pelvolor.takewithone.data

data class VenueData(
        val id: Int,
        val name: String?,
        val logo_url: String?,
        val service_end_time: Long,
        val img_url: String?,
        val video_url: String?
) {

}
