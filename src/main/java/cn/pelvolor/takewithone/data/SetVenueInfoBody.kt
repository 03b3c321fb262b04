/*
 * Groups a nullable id with a nullable list of img_url strings and one nullable video_url string.
 */
package cn.pelvolor.takewithone.data

data class SetVenueInfoBody(
    val id: String?,
    val img_url: List<String>?,
    val video_url: String?) {
}
