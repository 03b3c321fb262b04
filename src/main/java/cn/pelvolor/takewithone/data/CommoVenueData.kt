/*
 * Describes one venue, nesting a CommonImg list and a VenueAddress; every field except id is
 * nullable.
 */
package cn.pelvolor.takewithone.data

data class CommoVenueData(
    val id: Int,
    //	场馆名
    val name: String?,
    //	logo图片
    val logo_url: String?,
    val img_url:List<CommonImg>?,
    val video_ur: String?,
    val address:VenueAddress?,
    val phone_no: String?
)
