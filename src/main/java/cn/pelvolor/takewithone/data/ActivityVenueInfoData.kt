/*
 * Groups a venue's integer id, name, address, phone number, image URL list and video URL.
 */
package cn.pelvolor.takewithone.data

data class ActivityVenueInfoData(
    val id: Int,
    val name: String?,
    val address: AddressData?,
    val phone_no: String?,
    val img_url: List<String>?,
    val video_url: String?
)
